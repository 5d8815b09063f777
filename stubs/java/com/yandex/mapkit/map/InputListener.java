// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: told about taps on the map.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

/**
 * Told about taps on the map outside its objects.
 */
public interface InputListener {

    /** A tap at the point. */
    void onMapTap(Map map, Point point);

    /** A long tap at the point. */
    void onMapLongTap(Map map, Point point);
}
