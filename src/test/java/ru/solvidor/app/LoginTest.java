/*
 * Robolectric tests that drive the app through AppRun from the main screen into login, the SMS
 * code screen and PIN creation. They check what the screens show, what the backend recorded
 * (request fields and call counts) and what LocalPreferences keeps. Each test launches its own
 * AppRun and waits with await or until, because the backend's replies are handled later on the
 * main looper. The static helpers at the end read the dialog shown last through ShadowDialog and
 * flatten its text. They also strip phone numbers to digits, so masked and plain forms compare
 * equal. The "ru" qualifier loads the Russian resources that the asserted strings come from.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.login.LoginController;
import ru.solvidor.app.controller.login_confirm.LoginConfirmController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.password.PasswordController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.event.CodeEvent;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.StandIns;
import ru.solvidor.app.utils.EventBus;
import ru.solvidor.app.utils.StringUtils;

/**
 * Logging in with phone and birth date, the SMS code and a new PIN, with their rules; the credit-bureau consent
 * from the SMS screen; the old app version; and calling support from the action bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class LoginTest {

    /**
     * Typed in the dd.MM.yyyy form the birth date field takes; the unknown-user case changes only
     * its day.
     */
    private static final String BIRTH_DATE = "14.05.1990";

    @Test
    public void logInWithSmsCodeAndNewPinOpensHome() {
        // logIn is chained onto launch so the whole sign-in runs before any check, and await then
        // holds until the empty-loan home controller is on top.
        AppRun app = AppRun.launch().logIn();

        app.await(EmptyLoanController.class);
        // The phone is compared as digits only, because the sent value may keep the input mask's
        // "+7 (" formatting.
        assertEquals(BackendStandIn.PHONE, digits(BackendStandIn.field(app.backend.last("POST user/login/"), "phoneNumber")));
        assertEquals(BackendStandIn.BIRTH_DATE, BackendStandIn.field(app.backend.last("POST user/login/"), "birthDate"));
        // Each assertion checks one thing the login must leave in the session: the authorized
        // flag, the token, the FULL_ID identify type, the phone and the PIN.
        LocalPreferences local = FastMoneyApplication.getInjection().getLocalPreferences();
        assertTrue(local.isAuthorized());
        assertEquals(BackendStandIn.TOKEN, local.getToken());
        assertEquals(IdentifyType.FULL_ID, local.getIdentifyType());
        assertEquals(BackendStandIn.PHONE, digits(local.getPhoneNumber()));
        assertTrue(local.checkPassword(BackendStandIn.PIN));
        // The phone and the PIN's hash are stored encrypted, never as they are.
        String phone = app.activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getString("phoneNumber", "");
        // The raw "localPreferences" file is read directly, bypassing LocalPreferences, to see the
        // stored form of each value.
        String pin = app.activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getString("password", "");
        // An empty value also fails, so a missing key cannot pass for an encrypted one; for the
        // PIN, a bare sha512 of it counts as unencrypted.
        assertFalse(phone.isEmpty() || digits(phone).contains("9161234567"));
        assertFalse(pin.isEmpty() || pin.equals(StringUtils.sha512(BackendStandIn.PIN)));
    }

    @Test
    public void loginEnablesEnterOnValidInputCountsUnknownUserAndCallsSupport() {
        AppRun app = AppRun.launch();
        // The main screen comes up first after launch, so its Enter button is only tapped once it
        // is there.
        app.await(MainController.class);
        app.click(R.id.button_enter);
        View login = app.loginScreen();
        // Five is the count before any failed login; the Russian word changes with the count
        // ("попыток" for 5, "попытки" for 4).
        assertEquals("Осталось 5 попыток", ((TextView) login.findViewById(R.id.textview_try_count)).getText().toString());
        login.findViewById(R.id.edittext_phone).requestFocus(); // the empty phone field gets the country code
        assertEquals("+7 (", ((TextView) login.findViewById(R.id.edittext_phone)).getText().toString());
        app.type(R.id.edittext_birth_date, BIRTH_DATE);
        // "91612" is a partial number, so Enter stays off even with a valid birth date; the full
        // ten digits after +7 turn it on.
        app.type(R.id.edittext_phone, "91612");
        assertFalse(login.findViewById(R.id.button_enter).isEnabled());
        app.type(R.id.edittext_phone, "9161234567");
        assertTrue(login.findViewById(R.id.button_enter).isEnabled());

        // A mistyped birth date: the server does not know the user, one try fewer.
        app.type(R.id.edittext_birth_date, "15.05.1990");
        app.click(R.id.button_enter);
        // text() gathers every TextView in the dialog, so the message is found whatever layout the
        // dialog uses.
        app.until(() -> isShowing() && text(dialog()).contains("Пользователь не найден"));
        // The dialog's counter and the screen label must agree: 5 minus one unknown-user answer
        // gives 4.
        assertEquals("4", attempts());
        assertEquals("Осталось 4 попытки", ((TextView) login.findViewById(R.id.textview_try_count)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK leaves the login screen on top, so another try can be made.
        assertTrue(app.top() instanceof LoginController);

        // A blocked user gets the no-tries dialog at once.
        app.backend.setUserBlocked(true);
        // The correct birth date is restored, so the refusal that follows comes from the blocked
        // flag alone.
        app.type(R.id.edittext_birth_date, BIRTH_DATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Enter ignores taps 750 ms apart
        app.click(R.id.button_enter);
        app.until(() -> isShowing() && text(dialog()).contains("Пользователь заблокирован"));
        // A blocked user sees 0 tries, although only one try has been spent so far.
        assertEquals("0", attempts());
        dialog().dismiss();

        // The action bar's call item opens the dialer with the support number, digits only.
        ComponentName dialer = new ComponentName("test.dialer", "test.dialer.Dial");
        // Robolectric's package manager has no dialer, so a test activity with an ACTION_DIAL
        // filter for tel: data is registered for the dial intent to match.
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        shadowOf(app.activity).clickMenuItem(R.id.action_call);
        // getNextStartedActivity returns the intent the menu item started; its data must be the
        // support number as "tel:" plus digits.
        Intent dial = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:88000000000", dial.getDataString());
    }

    @Test
    public void smsScreenCountsWrongCodesResendsAfterCountdownAndOpensConsent() {
        // toSmsScreen logs in as far as the code entry screen, without typing a code.
        AppRun app = AppRun.launch().toSmsScreen();
        View screen = app.top().getView();
        TextView tries = screen.findViewById(R.id.textview_try_count), countdown = screen.findViewById(R.id.textview_resend_countdown);
        // The regex accepts 50 to 59 seconds, which leaves time for the screen to load while the
        // countdown is still in its first ten seconds.
        app.until(() -> countdown.getText().toString().matches("Повторная отправка через 5\\d секунд.*"));
        assertFalse(screen.findViewById(R.id.button_send_again).isEnabled());
        // The code screen keeps its own count of tries, starting at three.
        assertEquals("Осталось 3 попытки", tries.getText().toString());

        // A wrong code: the server refuses it, one try fewer, and the screen stays.
        app.type(R.id.edittext_confirmation_code, "1111");
        // Four typed digits send the code without any button. The wait is on the label, and the
        // call count then shows exactly one request was made.
        app.until(() -> "Осталось 2 попытки".contentEquals(tries.getText()));
        assertEquals(1, app.backend.count("POST user/confirm/"));
        // The field stays enabled after a refusal, so another code can be typed.
        assertTrue(screen.findViewById(R.id.edittext_confirmation_code).isEnabled());

        // A code read from an SMS or a push fills the field and is sent once, so a wrong one costs one try.
        EventBus.getDefault().postSticky(new CodeEvent("2222"));
        // A sticky post reaches the screen even if it subscribes after the event was posted.
        app.until(() -> "Осталась 1 попытка".contentEquals(tries.getText()));
        // Idling two more seconds lets any second send arrive, so a total of 2 requests shows the
        // filled field did not send the code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, app.backend.count("POST user/confirm/"));

        // The countdown of authConfirmTimeoutInSec (60 s) ends, then resend asks for a new code and restarts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen.findViewById(R.id.button_send_again).isEnabled());
        screen.findViewById(R.id.button_send_again).performClick();
        // Resend turns the button off again as the new countdown starts.
        app.until(() -> app.backend.count("POST user/resendSmsCode/") == 1 && !screen.findViewById(R.id.button_send_again).isEnabled());
        app.until(() -> countdown.isShown() && countdown.getText().toString().contains("5"));

        // The consent link opens the bureau agreement in the app's web page.
        app.click(R.id.textview_bki);
        // The page address is the backend's base URL plus the static agreement path.
        WebViewController<?> web = app.await(WebViewController.class);
        assertEquals(app.backend.baseUrl() + "static/agr-bki.pdf", web.getUrl());
        // Back must return to the code screen with its state, where the right code then leads on.
        app.activity.onBackPressed();
        app.await(LoginConfirmController.class);

        // The correct code leads to PIN creation.
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE);
        app.await(PasswordController.class);
    }

    @Test
    public void weakOrMismatchedPinRestartsPinCreation() {
        AppRun app = AppRun.launch().toSmsScreen();
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE);
        // The header text tells the create step ("Придумайте…") from the repeat step.
        TextView header = app.await(PasswordController.class).getView().findViewById(R.id.textview_header_message);

        app.pin("14051"); // the birth day and month side by side
        // A weak PIN is refused at once with a dialog, and the screen stays on the create step.
        app.until(() -> isShowing() && text(dialog()).contains("Слишком простой код"));
        dialog().dismiss();
        assertEquals("Придумайте код для входа", header.getText().toString());

        app.pin(BackendStandIn.PIN);
        // After an acceptable first PIN the header changes, meaning the repeat step is showing.
        app.until(() -> !header.getText().toString().startsWith("Придумайте"));
        app.pin("27369");
        app.until(() -> isShowing() && text(dialog()).contains("Коды не совпадают"));
        dialog().dismiss();
        // After a mismatch nothing is stored, and creation starts again from the first entry.
        assertFalse(FastMoneyApplication.getInjection().getLocalPreferences().isAuthorized());

        app.pin(BackendStandIn.PIN);
        app.until(() -> !header.getText().toString().startsWith("Придумайте"));
        // The same PIN entered twice finishes login and stores it.
        app.pin(BackendStandIn.PIN);
        app.await(EmptyLoanController.class);
        assertTrue(FastMoneyApplication.getInjection().getLocalPreferences().checkPassword(BackendStandIn.PIN));
    }

    @Test
    public void oldAppVersionAnswerShowsDialogWhoseOkClosesTheScreen() {
        // The settings/ call is set to fail with this code and message before launch, so the login
        // screen's settings request gets it.
        StandIns.start().fail("settings/", 0x3fd, "Обновите приложение");
        AppRun app = AppRun.launch();
        app.await(MainController.class);
        app.click(R.id.button_enter);
        app.await(LoginController.class);
        app.until(() -> isShowing() && text(dialog()).contains("Обновите приложение"));
        // The dialog cannot be cancelled, so its button is the only way out of it.
        assertFalse(shadowOf(dialog()).isCancelable());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK closes the login screen, and the main screen comes back.
        app.await(MainController.class);
    }

    static boolean isShowing() {
        // No dialog may have been shown yet, so null is checked before isShowing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The dialog shown last. */
    static AlertDialog dialog() {
        // The cast expects an androidx AlertDialog; a dialog of another kind throws
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Every text the dialog shows, in order. */
    static String text(AlertDialog dialog) {
        // Starting at the decor view covers the title, message and button labels, and trim drops
        // the trailing space the walk leaves.
        return text(dialog.getWindow().getDecorView()).trim();
    }

    private static String text(View view) {
        // A TextView, buttons included, gives its text plus a space; a group joins its children
        // depth first; any other view gives "". A message "A" and a button "OK" give "A OK ".
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The tries left that the login-attempts dialog shows. */
    private static String attempts() {
        // Reads the dialog shown last, so it is only called while the login-attempts dialog is
        // that dialog.
        return ((TextView) dialog().findViewById(R.id.textview_attempts)).getText().toString();
    }

    private static String digits(String text) {
        // Every non-digit is removed: "+7 (916) 123-45-67" becomes "79161234567".
        return text.replaceAll("\\D", "");
    }
}
