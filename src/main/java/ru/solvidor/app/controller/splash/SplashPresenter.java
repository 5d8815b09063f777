/*
 * Keeps the splash screen up for at least MIN_SPLASH_DURATION from the given start time. For
 * authorized users it first loads preferences; success and failure both go on to finishing. The
 * final step sends authorized users to the password screen and all others to the main screen.
 */
package ru.solvidor.app.controller.splash;

import android.os.SystemClock;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.ControllerState;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.data.preferences.Preferences;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    /**
     * In milliseconds, compared with differences of SystemClock.elapsedRealtime.
     */
    private static final long MIN_SPLASH_DURATION = 2500;

    private final long mStartTime;

    public SplashPresenter(SplashContract.View view, long startTime) {
        super(view);
        mStartTime = startTime;
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.SPLASH;
    }

    @Override
    public void start() {
        super.start();

        LocalPreferences localPreferences = FastMoneyApplication.getInjection().getLocalPreferences();

        if (localPreferences.isAuthorized()) {
            loadPreferences(true);
        } else {
            // Unauthorized users skip loading and only wait out the remaining time.
            finishSplashDelayed();
        }
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        super.onPreferencesLoaded(preferences);

        finishSplashDelayed();
    }

    @Override
    public void onPreferencesLoadError(DataError dataError) {
        // A load error does not stop the splash; it moves on just as a success does.
        finishSplashDelayed();
    }

    private void finishSplashDelayed() {
        long now = SystemClock.elapsedRealtime();
        // Example: start 1000, now 1800, duration 800, so finishSplash is posted with a delay of
        // 2500 - 800 - 1 = 1699 ms.
        long duration = now - mStartTime;
        if (duration >= MIN_SPLASH_DURATION) {
            finishSplash();
        } else {
            mView.postDelayed(this::finishSplash, MIN_SPLASH_DURATION - duration - 1);
        }
    }

    private void finishSplash() {
        LocalPreferences localPreferences = FastMoneyApplication.getInjection().getLocalPreferences();

        // The delayed call may run after the view is gone, so it quits unless the view is still
        // active.
        if (!ControllerState.isViewActive(mView)) {
            return;

        }

        // Authorization is read again at finish time, not taken from start.
        if (localPreferences.isAuthorized()) {
            mView.showPasswordScreen();
        } else {
            mView.showMainScreen();
        }
    }
}
