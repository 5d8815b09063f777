package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.bluelinelabs.conductor.Controller;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.controller.my_cards.CreditCardsController;
import ru.solvidor.app.controller.password.PasswordController;
import ru.solvidor.app.event.CodeEvent;
import ru.solvidor.app.service.FastMoneyFirebaseMessagingService;
import ru.solvidor.app.service.FirebaseIdHandlerService;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.StandIns;
import ru.solvidor.app.utils.EventBus;

/**
 * Handling an incoming push (receipt, badge count, a system notification that opens the app at the right
 * screen), opening the app from a notification, registering the push token and SMS codes read automatically on
 * a confirm screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushShowsNotificationThatOpensCards() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        // Cleared after login, so the counts below cover only what the push caused.
        app.backend.clearRequests();

        receive(push("cards", "Новая карта", "Карта добавлена", "push", "42"));
        // A normal push sends a receipt with its id and reloads the message count.
        app.until(() -> app.backend.count("PUT messages/receive") == 1 && app.backend.count("GET messages/count") == 1);
        assertEquals("42", BackendStandIn.field(app.backend.last("PUT messages/receive"), "id"));
        Notification notification = shown(app);
        assertEquals("Новая карта", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Карта добавлена", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = tap(notification);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Action 2 is the one that opens cards, as the end of this test shows.
        assertEquals(2, tap.getIntExtra(MainActivity.EXTRA_ACTION, -1));
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // The mask checks that both flags are set and ignores any others.
        assertEquals(flags, tap.getFlags() & flags);
        app.controller.newIntent(tap); // the running single-task activity gets the tap
        app.await(CreditCardsController.class);
    }

    @Test
    public void pushRules() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        app.backend.clearRequests();

        // a mass push sends no receipt; a loan push opens home
        receive(push("loan", "Займ", "Статус заявки изменён", "mass_push", "7"));
        app.until(() -> app.backend.count("GET messages/count") == 1);
        // A loan push puts 1 into the tap's action, the value that opens home elsewhere in this
        // class.
        assertEquals(1, tap(shown(app)).getIntExtra(MainActivity.EXTRA_ACTION, -1));
        assertEquals(0, app.backend.count("PUT messages/receive"));

        // no text: nothing shown, the count still reloaded; a bad id is reported and still receipted as sent
        app.activity.getSystemService(NotificationManager.class).cancelAll();
        ShadowNotificationManager notifications = shadowOf(app.activity.getSystemService(NotificationManager.class));
        // Only the id is put into the map, and it is not a number.
        receive(push(null, null, null, null, "x1"));
        app.until(() -> app.backend.count("GET messages/count") == 2 && app.backend.count("PUT messages/receive") == 1);
        assertEquals(0, notifications.size());
        assertEquals("x1", BackendStandIn.field(app.backend.last("PUT messages/receive"), "id"));
        // The failed number parse is logged under the Crashlytics tag and does not stop the
        // receipt.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(log -> log.throwable instanceof NumberFormatException));

        // a five-character body of a plain push is taken as an SMS code
        receive(push("none", "Код", "52907", "push", "8"));
        // removeStickyEvent both returns the code and takes it off the bus, so it cannot leak into
        // a later check.
        assertEquals("52907", EventBus.getDefault().removeStickyEvent(CodeEvent.class).getParsedCode());
    }

    @Test
    public void notificationOpenedWhileLockedGoesThroughPin() {
        AppRun first = AppRun.launch().logIn();
        first.await(EmptyLoanController.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the PIN screen's delayed work
        // The first activity is fully destroyed, so the next launch starts from scratch and asks
        // for the PIN.
        first.controller.pause().stop().destroy();

        // The launch intent asks for the cards action (2), but the PIN screen comes first.
        AppRun app = AppRun.launch(MainActivity.createIntent(RuntimeEnvironment.getApplication(), 2));
        Controller pin = app.await(PasswordController.class);
        app.controller.newIntent(MainActivity.createIntent(app.activity, 1)); // a later tap only retargets the PIN screen
        app.until(() -> true);
        // The same PIN controller stays on top; the new intent does not push or replace it.
        assertSame(pin, app.top());
        app.enterPin();
        // After the PIN the later action (1) is the one used, and it leads home.
        app.await(EmptyLoanController.class);
    }

    @Test
    public void existingLoanCountsAsHome() {
        StandIns.start().setLoanState(BackendStandIn.LoanState.ACTIVE_PDL);
        AppRun app = AppRun.launch().logIn();
        Controller loan = app.await(PdlDetailedLoanController.class);
        app.controller.newIntent(MainActivity.createIntent(app.activity, 1));
        app.until(() -> true);
        // Action 1 keeps the loan screen, so a detailed loan counts as home.
        assertSame(loan, app.top());
        app.controller.newIntent(MainActivity.createIntent(app.activity, 2));
        app.await(CreditCardsController.class);
    }

    @Test
    public void pushTokenSentWhenAuthorizedAndChanged() {
        AppRun app = AppRun.launch();
        // create() goes through the service's onCreate, as a real start would.
        FirebaseIdHandlerService ids = Robolectric.buildService(FirebaseIdHandlerService.class).create().get();
        String token = FirebaseInstanceId.getInstance().getToken();
        ids.onNewToken(token);
        app.until(() -> true);
        // Without login the token is not sent.
        assertEquals(0, app.backend.count("POST push/token")); // not logged in

        // The first token request fails with a 500, so the one sent during login below is lost.
        app.backend.failOnce("POST push/token", 500, "Ошибка");
        app.logIn();
        app.await(EmptyLoanController.class);
        // Login sends the token once on its own.
        assertEquals(1, app.backend.count("POST push/token"));
        ids.onNewToken(token); // the failed one was not kept, so it is sent again
        app.until(() -> token.equals(app.backend.pushToken()));
        // The token request also carries the device id kept by the app's injection.
        assertEquals(BackendStandIn.field(app.backend.last("POST push/token"), "deviceId"),
                FastMoneyApplication.getInjection().getDeviceData().getDeviceId());
        // The token is stored locally once the server has accepted it, and the check below relies
        // on that.
        app.until(() -> token.equals(FastMoneyApplication.getInjection().getDeviceData().getFirebaseToken()));
        int sent = app.backend.count("POST push/token");
        // The messaging service's onNewToken with the same, already stored token sends nothing.
        Robolectric.buildService(FastMoneyFirebaseMessagingService.class).create().get().onNewToken(token);
        app.until(() -> true);
        assertEquals(sent, app.backend.count("POST push/token")); // unchanged: not sent again
    }

    @Test
    public void smsCodeFillsAndSubmitsConfirmScreen() {
        AppRun app = AppRun.launch().toSmsScreen();

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu("Your code: 52"), pdu("90. Do not share it")}); // a two-part SMS
        app.activity.sendBroadcast(sms);
        app.await(PasswordController.class);
        // The code is split across the two parts, so it is found only after the message bodies are
        // joined; confirming it moves on to the PIN screen.
        assertEquals(BackendStandIn.SMS_CODE, BackendStandIn.field(app.backend.last("POST user/confirm/"), "code"));
    }

    private static RemoteMessage push(String action, String title, String body, String type, String id) {
        Map<String, String> data = new HashMap<>();
        String[][] pairs = {{"action", action}, {"title", title}, {"body", body}, {"type", type}, {"id", id}};
        // Only non-null values are put, so a null argument leaves its key out of the push instead
        // of mapping it to null.
        for (String[] pair : pairs) if (pair[1] != null) data.put(pair[0], pair[1]);
        // The current time is passed along with the data map.
        return new RemoteMessage(data, System.currentTimeMillis());
    }

    /** Hands the message to a started messaging service, as the push channel does. */
    private static void receive(RemoteMessage message) {
        // A new service is created for each message.
        Robolectric.buildService(FastMoneyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    /** The one notification shown. */
    private static Notification shown(AppRun app) {
        ShadowNotificationManager notifications = shadowOf(app.activity.getSystemService(NotificationManager.class));
        // Waits until exactly one notification is posted; more would keep the wait from passing.
        app.until(() -> notifications.size() == 1);
        return notifications.getAllNotifications().get(0);
    }

    /** Taps the notification: the activity intent its PendingIntent starts. */
    private static Intent tap(Notification notification) {
        try {
            // Sending the PendingIntent starts its activity, which the shadow application records
            // instead of running.
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A canceled intent fails the test as an assertion error.
            throw new AssertionError(e);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** An SMS-DELIVER PDU from +79000000000 with a GSM 7-bit text (ASCII letters, digits, punctuation). */
    private static byte[] pdu(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] head = {0x00, 0x04, 11, 0x91, 0x97, 0x00, 0x00, 0x00, 0x00, 0xF0, 0x00, 0x00, 0x42, 0x10, 0x10, 0, 0, 0, 0};
        for (int b : head) out.write(b); // no SMSC, DELIVER, sender, PID, DCS, time stamp
        // The length is the number of 7-bit characters, not the number of bytes that follow.
        out.write(text.length());
        int bits = 0, buffer = 0;
        for (char c : text.toCharArray()) {
            // Each character keeps its low 7 bits and is put above the bits still waiting in
            // buffer.
            buffer |= (c & 0x7F) << bits;
            // Every full byte is written and shifted out. Worked example: "Your code: 52" has 13
            // characters, 91 bits, so 11 bytes come out in this loop with 3 bits left over.
            for (bits += 7; bits >= 8; bits -= 8, buffer >>>= 8) out.write(buffer & 0xFF);
        }
        // The leftover bits go out as one last byte, padded with zeros, so the 13 characters above
        // take 12 bytes.
        if (bits > 0) out.write(buffer & 0xFF);
        return out.toByteArray();
    }
}
