/*
 * Passes each screen view to every service given at construction, in array order. It remembers the
 * last screen name, which is null until trackScreen is first called.
 */
package ru.solvidor.app.tracker;

import ru.solvidor.app.ScreenNames;

public class AppTracker {

    private ScreenNames mLastScreenName;
    private final AppTrackerService[] mServices;

    public AppTracker(AppTrackerService... services) {
        this.mServices = services;
    }

    public void trackScreen(ScreenNames screenName, Class<?> screenClass) {
        mLastScreenName = screenName;

        for (AppTrackerService service : mServices) {
            service.trackScreen(screenName, screenClass);
        }
    }

    public ScreenNames getLastScreenName() {
        return mLastScreenName;
    }
}
