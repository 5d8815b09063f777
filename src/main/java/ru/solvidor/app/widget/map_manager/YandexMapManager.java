/*
 * Drives a Yandex MapKit map view for a list of GeoPoint-providing items. The constructor
 * initializes MapKit, creates its own object collection and loads three marker icons. setLocations
 * fills mMarkerMap with tappable placemarks. setSelection restyles those placemarks, and
 * onMapObjectTap searches them to turn a marker tap into Callback.onItemClicked, while taps on the
 * bare map report null. Camera moves keep the current azimuth and tilt and animate smoothly, and
 * the host must forward its onStart/onStop lifecycle.
 */
package ru.solvidor.app.widget.map_manager;

import android.content.Context;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.InputListener;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.runtime.image.ImageProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.solvidor.app.R;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.geo_location.GeoPointProvider;

public class YandexMapManager<T extends GeoPointProvider> implements MapManager<T>, MapObjectTapListener, InputListener {

    private final static float DEFAULT_ANIM_DURATION_IN_SEC = 0.25f;

    private final MapView mMapView;
    private final com.yandex.mapkit.map.Map mMap;
    private final ImageProvider mDefaultMarkerImage;
    private final ImageProvider mSelectedMarkerImage;
    private final ImageProvider mCurrentLocationImage;
    /**
     * Separate collection added in the constructor, so removals in setLocations touch only
     * placemarks this class created.
     */
    private final MapObjectCollection mMapObjectCollection;
    /**
     * Links each item to its placemark; it is the lookup source for both tap handling and
     * setSelection, so items need consistent equals/hashCode.
     */
    private Map<T, PlacemarkMapObject> mMarkerMap = new HashMap<>();
    private Callback<T> mCallback;
    /**
     * Created lazily on the first setCurrentLocation call; it is not in mMarkerMap, so
     * setLocations never removes it and it has no tap listener.
     */
    private PlacemarkMapObject mCurrentPosition;

    public YandexMapManager(Context ctx, MapView mapView, Callback<T> callback) {
        // MapKit must be initialized before the map and its objects are used below.
        MapKitFactory.initialize(ctx);

        mMapView = mapView;
        mCallback = callback;
        mMap = mapView.getMap();
        mMapObjectCollection = mMap.getMapObjects().addCollection();
        mDefaultMarkerImage = ImageProvider.fromResource(ctx, R.drawable.ic_map_marker_small);
        mSelectedMarkerImage = ImageProvider.fromResource(ctx, R.drawable.ic_map_marker);
        mCurrentLocationImage = ImageProvider.fromResource(ctx, R.drawable.ic_current_location);
        // Registers for bare-map taps, which arrive in onMapTap/onMapLongTap rather than
        // onMapObjectTap.
        mMap.addInputListener(this);
    }

    @Override
    public void onStart() {
        // Start order is MapKit first, then the view; onStop reverses it.
        MapKitFactory.getInstance().onStart();
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        mMapView.onStop();
        MapKitFactory.getInstance().onStop();
    }

    @Override
    public void moveTo(GeoPoint location) {
        this.moveTo(location, null);
    }

    @Override
    public void moveTo(GeoPoint location, Float zoom) {
        this.moveTo(location, zoom, null);
    }

    @Override
    public void moveTo(GeoPoint location,
                       Float zoom,
                       Float animDurationSec) {

        // get the current camera position
        CameraPosition currentPosition = mMap.getCameraPosition();

        // calc zoom
        float finalZoom = zoom != null && !(zoom < .0f) ? zoom : currentPosition.getZoom();

        // calc anim duration
        float finalAnimDurationSec = animDurationSec != null && !(animDurationSec < .0f) ? animDurationSec
                                                                                               : DEFAULT_ANIM_DURATION_IN_SEC;

        // create new camera position
        CameraPosition newPosition = new CameraPosition(
                convertToYandexPoint(location),
                finalZoom,
                currentPosition.getAzimuth(),
                currentPosition.getTilt());

        // move
        mMap.move(newPosition, new Animation(Animation.Type.SMOOTH, finalAnimDurationSec), null);

    }

    @Override
    public void setCurrentLocation(GeoPoint location) {
        Point point = convertToYandexPoint(location);
        // Reuses one placemark, so repeated updates move it instead of stacking icons.
        if (mCurrentPosition == null) {
            mCurrentPosition = mMapObjectCollection.addPlacemark(point, mCurrentLocationImage);
        } else {
            mCurrentPosition.setGeometry(point);
        }
    }

    @Override
    public void setLocations(List<T> locations) {
        // Old markers must be removed from the map before the map is cleared, or they would stay
        // drawn with no way to reach them; the list must not be null.
        for (PlacemarkMapObject oldMarker : mMarkerMap.values()) {
            mMapObjectCollection.remove(oldMarker);
        }
        mMarkerMap.clear();
        for (T location : locations) {
            Point point = convertToYandexPoint(location);
            PlacemarkMapObject marker = mMapObjectCollection.addPlacemark(point, mDefaultMarkerImage);
            marker.addTapListener(this);
            mMarkerMap.put(location, marker);
        }
    }

    @Override
    public void setSelection(T item, boolean isSelected) {
        PlacemarkMapObject mapObject = mMarkerMap.get(item);
        // Items not placed by the last setLocations call are ignored.
        if (mapObject == null) {
            return;
        }

        mapObject.setIcon(isSelected ? mSelectedMarkerImage : mDefaultMarkerImage);
    }

    @Override
    public boolean onMapObjectTap(MapObject mapObject, Point point) {
        // Returning false leaves the tap unhandled when nothing can receive it.
        if (mCallback == null) {
            return false;
        }

        // we need the PlacemarkMapObject only
        if (!(mapObject instanceof PlacemarkMapObject)) {
            return false;
        }
        // look for selected item
        for (java.util.Map.Entry<T, PlacemarkMapObject> entry : mMarkerMap.entrySet()) {
            PlacemarkMapObject mapMarker = entry.getValue();
            // skip markers other than the tapped one
            if (mapMarker == null || !mapMarker.equals(mapObject)) {
                continue;
            }

            // we found the match. Return the T
            T location = entry.getKey();
            mCallback.onItemClicked(location);
            return true;
        }

        return false;
    }


    @Override
    public void onMapTap(com.yandex.mapkit.map.Map map, Point point) {
        if (mCallback == null) {
            return;
        }
        // A null item tells the callback that empty map space was tapped, so implementations must
        // accept null.
        mCallback.onItemClicked(null);
    }

    @Override
    public void onMapLongTap(com.yandex.mapkit.map.Map map, Point point) {
        if (mCallback == null) {
            return;
        }
        mCallback.onItemClicked(null);
    }

    @Override
    public void zoomIn() {
        zoomMap(true);
    }

    @Override
    public void zoomOut() {
        zoomMap(false);
    }

    private void zoomMap(boolean isZoomIn) {
        CameraPosition currentPosition = mMap.getCameraPosition();
        float zoom;

        if (isZoomIn) {
            // Steps one zoom level and clamps to the map's range, e.g. at 17.5 with a maximum of
            // 18 zooming in gives 18.
            zoom = Math.min(currentPosition.getZoom() + 1, mMap.getMaxZoom());
        } else {
            zoom = Math.max(currentPosition.getZoom() - 1, mMap.getMinZoom());
        }

        // The target, azimuth and tilt are kept, so only the zoom changes.
        CameraPosition newPosition = new CameraPosition(currentPosition.getTarget(),
                                                        zoom,
                                                        currentPosition.getAzimuth(),
                                                        currentPosition.getTilt());

        mMap.move(newPosition,
                new Animation(Animation.Type.SMOOTH, DEFAULT_ANIM_DURATION_IN_SEC),
                null);
    }

    private Point convertToYandexPoint(T item) {
        return convertToYandexPoint(item.getGeoPoint());
    }

    private Point convertToYandexPoint(GeoPoint item) {
        // Yandex Point takes latitude first, then longitude.
        return new Point(item.getLatitude(), item.getLongitude());
    }

}
