// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: an object on the map.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * An object on the map, told about taps through its listeners (and its collection's).
 */
public class MapObject {

    final Map mMap;
    final MapObjectCollection mParent;
    private final List<MapObjectTapListener> mTapListeners = new ArrayList<>();

    MapObject(Map map, MapObjectCollection parent) {
        mMap = map;
        mParent = parent;
    }

    /**
     * Adds a listener of taps on this object.
     */
    public void addTapListener(MapObjectTapListener listener) {
        mTapListeners.add(listener);
    }

    /**
     * Taps this object (what a tap on the map view does): its listeners are asked first, then its
     * collections'.
     *
     * @return true when a listener handled the tap
     */
    public boolean tap(Point point) {
        for (MapObject target = this; target != null; target = target.mParent) {
            for (MapObjectTapListener listener : new ArrayList<>(target.mTapListeners)) {
                if (listener.onMapObjectTap(this, point)) return true;
            }
        }
        return false;
    }
}
