// Stand-in for Yandex MapKit, a map renderer SDK that no registry serves: its entry point.
package com.yandex.mapkit;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the API key and hands out the {@link MapKit}.
 */
public final class MapKitFactory {

    private static final MapKit sMapKit = new MapKit();
    private static String sApiKey;

    private MapKitFactory() {
    }

    /**
     * Sets the API key (kept, never sent).
     */
    public static void setApiKey(String apiKey) {
        sApiKey = apiKey;
    }

    /**
     * Initializes MapKit for the context.
     */
    public static void initialize(Context context) {
        Log.i("MapKit", "initialize, key " + sApiKey);
    }

    /**
     * @return the MapKit
     */
    public static MapKit getInstance() {
        return sMapKit;
    }
}
