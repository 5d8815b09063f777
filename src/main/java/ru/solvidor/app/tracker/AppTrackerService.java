/*
 * Contract for a backend that records a screen view from a screen name and the screen's class.
 */
package ru.solvidor.app.tracker;

import ru.solvidor.app.ScreenNames;

public interface AppTrackerService {

    void trackScreen(ScreenNames screenName, Class<?> screenClass);
}
