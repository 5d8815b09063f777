// Stand-in for Firebase Instance ID, a cloud service that cannot run here: a token made once and kept for the install.
package com.google.firebase.iid;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Hands out a push token generated on first use and stored in the app's preferences.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private String mToken;

    private FirebaseInstanceId() {
    }

    /**
     * @return the single instance
     */
    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    /**
     * @return the install's token, made on first use
     */
    @SuppressLint("ApplySharedPref")
    public synchronized String getToken() {
        if (mToken != null) return mToken;
        Application application = ActivityThread.currentApplication();
        SharedPreferences preferences = application == null ? null
                : application.getSharedPreferences(PREFERENCES, 0);
        mToken = preferences == null ? null : preferences.getString(KEY_TOKEN, null);
        if (mToken == null) {
            mToken = UUID.randomUUID().toString().replace("-", "");
            if (preferences != null) preferences.edit().putString(KEY_TOKEN, mToken).commit();
        }
        return mToken;
    }
}
