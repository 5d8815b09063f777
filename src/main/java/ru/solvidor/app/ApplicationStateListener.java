package ru.solvidor.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;

import ru.solvidor.app.event.BackgroundEvent;
import ru.solvidor.app.event.ForegroundEvent;
import ru.solvidor.app.utils.EventBus;

/**
 * Watches the activities and the UI-hidden memory signal, and posts BackgroundEvent when the app
 * leaves the screen and ForegroundEvent with the time spent away (ms) when it comes back.
 */
public class ApplicationStateListener implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private int mStartedCount;
    /**
     * elapsedRealtime() when the app went to the background, or -1 while it is in the foreground.
     */
    private long mBackgroundTime = -1;

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        if (mBackgroundTime >= 0) {
            long duration = SystemClock.elapsedRealtime() - mBackgroundTime;
            mBackgroundTime = -1;
            EventBus.getDefault().post(new ForegroundEvent(duration));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A configuration change stops and restarts the activity without leaving the screen.
        if (--mStartedCount <= 0 && !activity.isChangingConfigurations()) {
            mStartedCount = 0;
            goBackground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            goBackground();
        }
    }

    private void goBackground() {
        if (mBackgroundTime < 0) {
            mBackgroundTime = SystemClock.elapsedRealtime();
            EventBus.getDefault().post(new BackgroundEvent());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
