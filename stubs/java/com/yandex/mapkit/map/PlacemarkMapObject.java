// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: a marker on the map.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

/**
 * A marker: an icon at a point.
 */
public class PlacemarkMapObject extends MapObject {

    private Point mGeometry;
    private ImageProvider mIcon;

    PlacemarkMapObject(Map map, MapObjectCollection parent, Point geometry, ImageProvider icon) {
        super(map, parent);
        mGeometry = geometry;
        mIcon = icon;
    }

    /** Moves the marker. */
    public void setGeometry(Point geometry) {
        mGeometry = geometry;
        mMap.invalidate();
    }

    /** @return where the marker is */
    public Point getGeometry() {
        return mGeometry;
    }

    /** Changes the icon. */
    public void setIcon(ImageProvider icon) {
        mIcon = icon;
        mMap.invalidate();
    }

    /** @return the icon */
    public ImageProvider getIcon() {
        return mIcon;
    }
}
