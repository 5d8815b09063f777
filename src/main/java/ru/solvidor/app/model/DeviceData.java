/*
 * Keeps per-device values in a private shared-preferences file: a device id created on first read,
 * a push token, and last-update times stored under keys the caller chooses. Writes use apply, so
 * they are saved asynchronously.
 */
package ru.solvidor.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import ru.solvidor.app.utils.DeviceUtils;

public class DeviceData {

    private static final String PREFERENCES_NAME = "deviceData";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_FIREBASE_TOKEN = "firebaseToken";

    private SharedPreferences mPreferences;

    public DeviceData(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call generates an id and saves it; later calls return the saved id.
     */
    public String getDeviceId() {
        String result = mPreferences.getString(KEY_DEVICE_ID, null);
        if (result == null) {
            result = DeviceUtils.generateDeviceId();
            mPreferences.edit().putString(KEY_DEVICE_ID, result).apply();
        }

        return result;
    }

    public void setLastUpdateTime(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void resetLastUpdateTime(String key){
        mPreferences.edit().remove(key).apply();
    }

    public long getLastUpdateTime(String key) {
        // A key that was never set, or was reset, yields 0.
        return mPreferences.getLong(key, 0);
    }

    public void setFirebaseToken(String firebaseToken) {
        mPreferences.edit().putString(KEY_FIREBASE_TOKEN, firebaseToken).apply();
    }

    public String getFirebaseToken() {
        return mPreferences.getString(KEY_FIREBASE_TOKEN, null);
    }

    public void resetFirebaseToken() {
        // Putting null through the editor removes the key, so the getter then returns null.
        setFirebaseToken(null);
    }

}
