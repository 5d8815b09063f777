// Stand-in for Firebase Crashlytics, a cloud service that cannot run here: logs what it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Logs recorded exceptions, messages and the user id instead of reporting them.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    /**
     * @return the single instance
     */
    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    /**
     * Logs a non-fatal exception.
     */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }

    /**
     * Logs a message.
     */
    public void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Logs the user id.
     */
    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }
}
