/*
 * Turns an incoming broadcast into an Sms, extracts a code from its message text with StringUtils,
 * and posts that code as a CodeEvent through postSticky on the default EventBus.
 */
package ru.solvidor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ru.solvidor.app.event.CodeEvent;
import ru.solvidor.app.model.Sms;
import ru.solvidor.app.utils.EventBus;
import ru.solvidor.app.utils.StringUtils;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = SmsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handles any intent whose action is non-null, without comparing the action string to a
        // specific value.
        if (null != intent && null != intent.getAction()) {
            Sms sms = new Sms(intent);
            handleSms(sms.getSender(), sms.getMessage());
            // Logs only the sender, not the message body.
            Log.d(TAG, String.format("Sms received from: %s", sms.getSender()));
        }
    }

    private void handleSms(String sender, String message) {
        String code = StringUtils.extractCodeFromMessage(message);
        EventBus.getDefault().postSticky(new CodeEvent(code));
    }
}
