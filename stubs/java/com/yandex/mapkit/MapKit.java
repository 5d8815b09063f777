// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: the SDK's lifecycle.
package com.yandex.mapkit;

/**
 * Counts the started map screens.
 */
public class MapKit {

    private int mStarted;

    MapKit() {
    }

    /**
     * A map screen starts.
     */
    public void onStart() {
        mStarted++;
    }

    /**
     * A map screen stops.
     */
    public void onStop() {
        mStarted = Math.max(0, mStarted - 1);
    }
}
