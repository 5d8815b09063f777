// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: told about taps on a map object.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

/**
 * Told about taps on a map object.
 */
public interface MapObjectTapListener {

    /**
     * @return true when the tap is handled
     */
    boolean onMapObjectTap(MapObject mapObject, Point point);
}
