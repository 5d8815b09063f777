/*
 * Defines a map-widget contract for items that supply a GeoPoint: lifecycle calls, camera moves
 * and zoom steps, a current-location marker, a replaceable set of item markers with per-item
 * selection, and a click Callback.
 */
package ru.solvidor.app.widget.map_manager;

import java.util.List;

import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.geo_location.GeoPointProvider;

public interface MapManager<T extends GeoPointProvider> {
    void onStart();

    void onStop();

    void moveTo(GeoPoint location);

    void moveTo(GeoPoint location, Float zoom);

    void moveTo(GeoPoint location, Float zoom, Float animDurationSec);

    void zoomIn();

    void zoomOut();

    void setCurrentLocation(GeoPoint location);

    void setLocations(List<T> locations);

    void setSelection(T item, boolean isSelected);

    interface Callback<T extends GeoPointProvider> {
        void onItemClicked(T item);
    }

}
