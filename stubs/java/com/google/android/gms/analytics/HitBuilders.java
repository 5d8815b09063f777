// Stand-in for Google Play services analytics, a cloud service that cannot run here: builders of hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hit parameters.
 */
public class HitBuilders {

    /** Builds a screen-view hit. */
    public static class ScreenViewBuilder {

        /**
         * @return the hit's parameters
         */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
