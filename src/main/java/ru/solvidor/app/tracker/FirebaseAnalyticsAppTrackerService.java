/*
 * Reports screen views to Firebase Analytics as a screen_view event carrying the screen name and
 * the screen class's simple name.
 */
package ru.solvidor.app.tracker;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import ru.solvidor.app.ScreenNames;

public class FirebaseAnalyticsAppTrackerService implements AppTrackerService {

    private final FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsAppTrackerService(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void trackScreen(ScreenNames screenName, Class<?> screenClass) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName.getScreenName());
        // getSimpleName gives the class name without its package, and an empty string for an
        // anonymous class.
        bundle.putString("screen_class", screenClass.getSimpleName());

        mFirebaseAnalytics.logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                bundle
        );
    }
}
