/*
 * Turns each incoming push data message into a Notification, shows it, and informs the server and
 * the rest of the app. onMessageReceived hands off to handleRemoteMessage, which stamps both dates
 * with the send time and lets parseMessage read the action, body, title, type and id from the data
 * map. Parsing also has side effects: a loan action clears loan applications and posts a
 * LoanStatusEvent, a short body without an action may post a CodeEvent, and non-mass messages with
 * an id are acknowledged. The notification is then shown if it has any text, and the unread count
 * is refreshed.
 */
package ru.solvidor.app.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.event.CodeEvent;
import ru.solvidor.app.event.LoanStatusEvent;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.utils.EventBus;
import ru.solvidor.app.utils.NotificationUtils;
import ru.solvidor.app.utils.StringUtils;

public class FastMoneyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = FastMoneyFirebaseMessagingService.class.getSimpleName();

    /**
     * A body of exactly this many characters whose action is NONE is treated as a code message.
     */
    private static final int CODE_EVENT_LENGTH = 5;

    private static final String CODE_EVENT = "USER_CODE";
    private static final String ACTION = "action";
    private static final String ACTION_CARDS = "cards";
    private static final String ACTION_QUIZ = "quiz";
    private static final String ACTION_LOAN = "loan";
    private static final String ACTION_NONE = "none";

    private static final String MESSAGE_ID = "id";
    private static final String MESSAGE_TITLE = "title";
    private static final String MESSAGE_BODY = "body";
    private static final String MESSAGE_TYPE = "type";
    private static final String MESSAGE_TYPE_MASS = "mass_push";
    private static final String MESSAGE_TYPE_UNIQUE = "push";

    private DataRepository mDataRepository;

    /**
     * The repository is taken from the application's injection when the service object is created,
     * and every message handled by this object reuses it.
     */
    public FastMoneyFirebaseMessagingService() {
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleRemoteMessage(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        mDataRepository.sendPushToken();
    }

    private void handleRemoteMessage(final RemoteMessage remoteMessage) {
        final Notification notification = new Notification();
        notification.setCreatedAt(new Date(remoteMessage.getSentTime()));
        notification.setUpdatedAt(new Date(remoteMessage.getSentTime()));

        parseMessage(notification, remoteMessage);

        // A message with neither body nor title is not shown, but its parsing side effects and the
        // count refresh below still happen.
        if (!TextUtils.isEmpty(notification.getMessage()) ||
                !TextUtils.isEmpty(notification.getTitle())) {
            NotificationUtils.showNotification(FastMoneyFirebaseMessagingService.this, notification);
        }

        // Runs for every message, whether or not anything was displayed.
        mDataRepository.requestNewNotificationsCount();
    }

    private void parseMessage(Notification notification, RemoteMessage remoteMessage) {
        // Every message except a mass push is reported back as received
        boolean isPushMessage = true;
        Map<String, String> data = remoteMessage.getData();

        // An unknown action value maps to Action.NONE, the same as a missing action key.
        if (data.get(ACTION) != null) {
            switch (data.get(ACTION)) {
                case ACTION_QUIZ:
                    notification.setAction(Notification.Action.SCREEN_QUIZ);
                    break;
                case ACTION_CARDS:
                    notification.setAction(Notification.Action.SCREEN_CARDS);
                    break;
                case ACTION_LOAN:
                    clearLoanApplications();
                    notification.setAction(Notification.Action.SCREEN_LOAN);
                    break;
                default:
                    notification.setAction(Notification.Action.NONE);
                    break;
            }
        } else {
            notification.setAction(Notification.Action.NONE);
        }

        // The action must already be set at this point, because checkCodeEvent accepts only
        // messages whose action is NONE.
        if (data.get(MESSAGE_BODY) != null) {
            notification.setMessage(data.get(MESSAGE_BODY));

            checkCodeEvent(notification.getMessage(), notification.getAction());
        }

        if (data.get(MESSAGE_TITLE) != null) {
            notification.setTitle(data.get(MESSAGE_TITLE));
        }

        // Only mass_push marks the notification as already viewed; push, any other value and a
        // missing type all leave it unviewed.
        if (data.get(MESSAGE_TYPE) != null) {
            switch (data.get(MESSAGE_TYPE)) {
                case MESSAGE_TYPE_MASS:
                    notification.setViewed(true);
                    isPushMessage = false;
                    break;
                case MESSAGE_TYPE_UNIQUE:
                default:
                    notification.setViewed(false);
                    break;
            }
        } else {
            notification.setViewed(false);
        }

        // An id that is not a valid long is reported to Crashlytics and left unset on the
        // notification, yet the acknowledgement below still sends the raw string.
        String messageId = data.get(MESSAGE_ID);
        if (messageId != null) {
            try {
                notification.setId(Long.parseLong(messageId));
            } catch (NumberFormatException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        if (isPushMessage && messageId != null) {
            mDataRepository.setNotificationsReceived(messageId, new DefaultCallback<>());
        }

    }

    private void clearLoanApplications() {
        mDataRepository.clearLoansApplications(new DefaultCallback<>());
        EventBus.getDefault().post(new LoanStatusEvent());
    }

    /**
     * The extracted value is parsed only to reject non-numeric codes. A five-character body with
     * action NONE whose extracted value parses as an int posts a sticky CodeEvent carrying that
     * string, while one that fails to parse is only logged at debug level.
     */
    private void checkCodeEvent(String message, int action) {
        if (!TextUtils.isEmpty(message) && message.length() == CODE_EVENT_LENGTH
                && action == Notification.Action.NONE) {
            try {
                String value = StringUtils.extractCodeFromMessage(message);
                Integer.valueOf(
                        Integer.parseInt(value)
                );
                EventBus.getDefault().postSticky(new CodeEvent(value));
            } catch (NumberFormatException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

}
