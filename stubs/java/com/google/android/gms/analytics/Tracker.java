// Stand-in for Google Play services analytics, a cloud service that cannot run here: logs and keeps the last hits.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs hits, with the screen name set, and keeps the last ones ({@link #getSentHits()}).
 */
public class Tracker {

    /** Hit key of the screen name. */
    public static final String KEY_SCREEN_NAME = "&cd";
    private static final int MAX_HITS = 100;
    private static final List<Map<String, String>> sHits = new ArrayList<>();
    private final int mConfigRes;
    private String mScreenName;

    Tracker(int configRes) {
        mConfigRes = configRes;
    }

    /**
     * Sets the screen name sent with the following hits.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Logs the hit (with the screen name) and keeps it.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (mScreenName != null) hit.put(KEY_SCREEN_NAME, mScreenName);
        Log.i("GoogleAnalytics", "tracker " + mConfigRes + " " + hit);
        synchronized (sHits) {
            if (sHits.size() == MAX_HITS) sHits.remove(0);
            sHits.add(hit);
        }
    }

    /**
     * @return the last sent hits, oldest first
     */
    public static List<Map<String, String>> getSentHits() {
        synchronized (sHits) {
            return new ArrayList<>(sHits);
        }
    }
}
