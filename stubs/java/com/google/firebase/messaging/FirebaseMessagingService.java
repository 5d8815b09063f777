// Stand-in for Firebase Cloud Messaging, a cloud service that cannot run here: the service receiving pushes.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * A service told about push messages and new tokens; here they come only from host-side callers.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Called with a received message.
     */
    public void onMessageReceived(RemoteMessage message) {
        Log.i("FirebaseMessaging", "message " + message.getData());
    }

    /**
     * Called with a new push token.
     */
    public void onNewToken(String token) {
        Log.i("FirebaseMessaging", "new token " + token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
