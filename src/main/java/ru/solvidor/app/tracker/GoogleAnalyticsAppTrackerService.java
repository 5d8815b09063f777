/*
 * Reports screen views to Google Analytics through one tracker built from the global_tracker XML
 * resource.
 */
package ru.solvidor.app.tracker;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;

public class GoogleAnalyticsAppTrackerService implements AppTrackerService {

    private final GoogleAnalytics mAnalytics;
    private final Tracker mTracker;

    public GoogleAnalyticsAppTrackerService(Context context) {
        mAnalytics = GoogleAnalytics.getInstance(context);
        mTracker = mAnalytics.newTracker(R.xml.global_tracker);
    }

    @Override
    public void trackScreen(ScreenNames screenName, Class<?> screenClass) {
        // The name is set on the tracker before the hit is built, so the screen-view hit is
        // recorded under it. The tracker also keeps that name for later hits.
        mTracker.setScreenName(screenName.getScreenName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
