// Stand-in for Google Play services analytics, a cloud service that cannot run here: makes trackers that log.
package com.google.android.gms.analytics;

import android.content.Context;

import androidx.annotation.XmlRes;

/**
 * Makes {@link Tracker}s.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    /**
     * @return the single instance
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new GoogleAnalytics();
        return sInstance;
    }

    /**
     * @param configRes the tracker's XML configuration
     * @return a new tracker
     */
    public Tracker newTracker(@XmlRes int configRes) {
        return new Tracker(configRes);
    }
}
