/*
 * Posts app notifications built from a Notification model. It ensures the notification channel
 * exists on Android O and later, fills a NotificationCompat builder, attaches a PendingIntent that
 * opens MainActivity, and issues the notification on the main thread. showLoanExpiresNotification
 * sends a fixed loan-expiry message with no action through the same path.
 */
package ru.solvidor.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import ru.solvidor.app.MainActivity;
import ru.solvidor.app.R;
import ru.solvidor.app.model.Notification;

public class NotificationUtils {

    /**
     * Every notification shares this ID, so a new one replaces the one still showing.
     */
    private static final int NOTIFICATION_DEFAULT_ID = 0;

    private static final String NOTIFICATION_CHANNEL_ID = "solvidor";

    public static void showNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Channels exist only from API 26; creating an existing channel ID again leaves that
        // channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getMessage())
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(android.app.Notification.DEFAULT_SOUND)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()))
                .setAutoCancel(true);


        if (notification.getAction() != Notification.Action.NONE) {
            Intent intent = MainActivity.createIntent(context, notification.getAction());
            // If MainActivity is already on top of its task, it receives the intent instead of a
            // new instance starting.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a matching earlier PendingIntent take
            // this intent's extras rather than keep stale ones.
            notifyBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            notifyBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // notify runs later on the main looper, so this method returns before the notification
        // appears.
        new Handler(Looper.getMainLooper()).post(() -> notificationManager.notify(NOTIFICATION_DEFAULT_ID, notifyBuilder.build()));
    }

    public static void showLoanExpiresNotification(Context context) {
        Notification notification = new Notification();
        notification.setTitle(context.getString(R.string.loans_expires_24_hours));
        notification.setMessage(context.getString(R.string.loans_expires_24_hours_message));
        notification.setAction(Notification.Action.NONE);
        showNotification(context, notification);
    }
}
