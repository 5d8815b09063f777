// Stand-in for Firebase Analytics, a cloud service that cannot run here: logs and keeps the last events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs events and keeps the last ones, which {@link #getLoggedEvents()} reads back.
 */
public class FirebaseAnalytics {

    private static final int MAX_EVENTS = 100;
    private static final List<Pair<String, Bundle>> sEvents = new ArrayList<>();
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    /**
     * @return the single instance
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /**
     * Logs the event and keeps it (with a copy of its parameters).
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
        synchronized (sEvents) {
            if (sEvents.size() == MAX_EVENTS) sEvents.remove(0);
            sEvents.add(Pair.create(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /**
     * @return the last logged events (name and parameters), oldest first
     */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    /** Event names. */
    public static class Event {
        /** A screen was shown. */
        public static final String SCREEN_VIEW = "screen_view";
    }

    /** Event parameter names. */
    public static class Param {
        /** Name of the shown screen. */
        public static final String SCREEN_NAME = "screen_name";
    }
}
