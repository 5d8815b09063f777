// Stand-in for the maker's omegaintentbuilder library, which no registry serves: starts a built intent.
package com.garmevex.libs.omegaintentbuilder.handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an intent, telling a {@link FailCallback} when nothing can handle it.
 */
public class IntentHandler {

    private final Context mContext;
    private final Intent mIntent;
    private FailCallback mFailCallback;

    /**
     * @param context context that starts the intent
     * @param intent  the intent to start
     */
    public IntentHandler(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    /**
     * Sets the callback told when the intent cannot be started.
     */
    public IntentHandler failCallback(FailCallback failCallback) {
        mFailCallback = failCallback;
        return this;
    }

    /**
     * Starts the intent; the callback gets the exception when no activity can open it.
     */
    public void startActivity() {
        if (!(mContext instanceof Activity)) mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (mIntent.resolveActivity(mContext.getPackageManager()) == null) {
                throw new ActivityNotFoundException("No activity handles " + mIntent);
            }
            mContext.startActivity(mIntent);
        } catch (ActivityNotFoundException | SecurityException e) {
            if (mFailCallback != null) mFailCallback.onActivityStartError(e);
        }
    }
}
