/*
 * Robolectric tests for the PIN lock screen that an authorized user meets on each launch and after
 * time away. reopen closes the activity and launches a new one over the same stored data, and away
 * moves the app to the background while the main looper clock advances. Unlocking, wrong PINs,
 * forgot PIN, logging out and session expiry are checked through the screen reached, the backend's
 * recorded requests and LocalPreferences. The "ru" qualifier makes the plural strings for
 * remaining tries resolve in Russian. Dialogs are read with LoginTest's static helpers.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.solvidor.app.LoginTest.dialog;
import static ru.solvidor.app.LoginTest.isShowing;
import static ru.solvidor.app.LoginTest.text;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.controller.login_confirm.LoginConfirmController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.password.PasswordController;
import ru.solvidor.app.controller.uprid_registration.approve_documents.ApproveDocumentsController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.StandIns;

/**
 * An authorized user starts on the PIN screen; unlocking routes by identification state; wrong PINs block the
 * user; forgot PIN; re-lock after ten minutes away; log out; session expired; and the credit-bureau consent from
 * the PIN screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class LockTest {

    @Test
    public void returningUserStartsOnPinScreenAndUnlocksHome() {
        AppRun app = reopen(AppRun.launch().logIn());
        View screen = app.pinScreen();
        assertTrue(screen.findViewById(R.id.textview_forget_password).isShown());
        // Five tries remain when the backend sets no other limit.
        assertEquals("Осталось 5 попыток", ((TextView) screen.findViewById(R.id.textview_try_count)).getText().toString());
        View key = ((ViewGroup) screen.findViewById(R.id.passwordkeyboard)).getChildAt(4), digit = key.findViewById(R.id.textview_number);
        // The fifth keypad key's digit must sit centred within 1 px of the key's middle.
        assertEquals("the digit shows whole, centred in its key", key.getWidth() / 2f, (digit.getLeft() + digit.getRight()) / 2f, 1f);

        // The consent link opens the bureau agreement in the app's web page.
        app.click(R.id.textview_bki);
        // The consent link loads the bureau agreement file from the backend's base URL.
        assertEquals(app.backend.baseUrl() + "static/agr-bki.pdf", app.await(WebViewController.class).getUrl());
        app.activity.onBackPressed();
        app.await(PasswordController.class);

        // Clearing requests makes the count below cover only the unlock.
        app.backend.clearRequests();
        app.pin(BackendStandIn.PIN);
        app.await(EmptyLoanController.class);
        assertEquals(0, app.backend.count("GET user")); // a fully identified user goes home without asking
    }

    @Test
    public void unlockRoutesByIdentificationState() {
        BackendStandIn backend = StandIns.start();
        // This test starts its own backend so that it can set the identification type and loan
        // state before the first login.
        backend.setIdentifyType("UPRID");
        backend.setLoanState(BackendStandIn.LoanState.ACTIVE_PDL);
        AppRun app = AppRun.launch().logIn();
        app.await(PdlDetailedLoanController.class);

        // The new state is set before reopen, so the next unlock routes by it.
        backend.setLoanState(BackendStandIn.LoanState.NONE);
        backend.setStrategy("3"); // long form
        app = reopen(app);
        app.backend.clearRequests();
        app.pin("99999"); // a wrong code, then the right one typed within the half second the screen waits
        View keyboard = app.pinScreen().findViewById(R.id.passwordkeyboard);
        // Types the right PIN on the keypad key by key through tapText.
        for (char digit : BackendStandIn.PIN.toCharArray()) AppRun.tapText(keyboard, String.valueOf(digit));
        app.await(NewLoanController.class);
        // After idling a further second, the screen must still be the new loan screen, so no
        // second unlock ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.await(NewLoanController.class);
        assertEquals("the code is checked once", 1, app.backend.count("GET user"));

        // With no identification type the same PIN leads to the agreements screen.
        backend.setIdentifyType(null); // a new client without SMEV data
        app = reopen(app);
        app.pin(BackendStandIn.PIN);
        app.await(ApproveDocumentsController.class);
    }

    @Test
    public void wrongPinsCountDownThenBlockTheUser() {
        // Caps wrong attempts at 2 so that the block is reached in two tries.
        StandIns.start().setting("auth_local_login_attempts_max_count", 2);
        AppRun app = reopen(AppRun.launch().logIn());
        TextView tries = app.pinScreen().findViewById(R.id.textview_try_count);
        // The tries label reads the setting asynchronously, so the test polls for it.
        app.until(() -> "Осталось 2 попытки".contentEquals(tries.getText()));

        app.pin("99999");
        app.until(() -> isShowing() && text(dialog()).contains("Неверный код"));
        assertEquals("Осталась 1 попытка", tries.getText().toString());
        dialog().dismiss();

        app.pin("99999");
        app.until(() -> isShowing() && text(dialog()).contains("Вход заблокирован"));
        assertEquals("Осталось 0 попыток", tries.getText().toString());
        // After user/block the screen reloads the settings, which now say the user is blocked.
        app.until(() -> app.backend.count("PUT user/block") == 1
                && FastMoneyApplication.getInjection().getDataRepository().getCachedPreferences().needBlock());
        dialog().dismiss();

        // Blocked: even the right PIN no longer opens the app.
        app.pin(BackendStandIn.PIN);
        app.until(() -> isShowing() && text(dialog()).contains("Вход заблокирован"));
        // The blocked user stays on the PIN screen.
        assertTrue(app.top() instanceof PasswordController);
    }

    @Test
    public void forgotPinLogsInAgainWithTheSamePhone() {
        AppRun app = reopen(AppRun.launch().logIn());
        app.pinScreen();
        app.click(R.id.textview_forget_password);
        app.loginScreen();
        assertEquals("Восстановление пароля", app.activity.getTitle().toString());

        // Another phone is refused without a login request; cancel keeps the screen.
        app.type(R.id.edittext_phone, "9160000000");
        app.type(R.id.edittext_birth_date, "14.05.1990");
        app.click(R.id.button_enter);
        app.until(() -> isShowing() && text(dialog()).contains("Номер не совпадает"));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The only login request is the one from the first logIn, so the mismatched phone sent
        // nothing.
        assertEquals(1, app.backend.count("POST user/login/"));

        // The field is typed without PHONE's first digit.
        app.type(R.id.edittext_phone, BackendStandIn.PHONE.substring(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Enter ignores taps 750 ms apart
        app.click(R.id.button_enter);
        // The confirmation screen knows it is restoring a password.
        assertTrue(app.await(LoginConfirmController.class).isForgetPassword());
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE);
        app.await(PasswordController.class);
        // The PIN is typed twice, once to set it and once to confirm it.
        app.pin(BackendStandIn.PIN);
        app.pin(BackendStandIn.PIN);
        app.await(EmptyLoanController.class);
        // The restore adds one login request to the first.
        assertEquals(2, app.backend.count("POST user/login/"));
    }

    @Test
    public void exitFromPinScreenOrWithAnotherPhoneClearsDataButKeepsPhone() {
        LocalPreferences local = FastMoneyApplication.getInjection().getLocalPreferences();
        AppRun app = reopen(AppRun.launch().logIn());
        BottomNavigationView menu = app.pinScreen().findViewById(R.id.bottom_navigation);
        // Selecting the exit item asks for confirmation before anything is cleared.
        menu.setSelectedItemId(R.id.action_exit);
        app.until(() -> isShowing() && text(dialog()).contains("Выйти из приложения?"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(MainController.class);
        assertFalse(local.isAuthorized());
        assertNull(local.getToken());
        // The phone is kept; non-digits are stripped before comparing because the stored form may
        // be formatted.
        assertEquals(BackendStandIn.PHONE, local.getPhoneNumber().replaceAll("\\D", ""));

        // Forgot PIN's other branch: another phone, "proceed" logs out the same way.
        app = reopen(app.logIn());
        app.pinScreen();
        app.click(R.id.textview_forget_password);
        app.loginScreen();
        app.type(R.id.edittext_phone, "9160000000");
        app.type(R.id.edittext_birth_date, "14.05.1990");
        app.click(R.id.button_enter);
        app.until(() -> isShowing() && text(dialog()).contains("Номер не совпадает"));
        // In this branch the positive button logs out the same way the exit item does.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(MainController.class);
        assertFalse(local.isAuthorized());
        assertEquals(BackendStandIn.PHONE, local.getPhoneNumber().replaceAll("\\D", ""));
    }

    @Test
    public void backgroundOverTenMinutesLocksAgainOnce() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);

        away(app, Duration.ofMinutes(9));
        // Nine minutes away is below the ten-minute limit, so home stays on top.
        assertTrue(app.top() instanceof EmptyLoanController); // under ten minutes away: no lock

        away(app, Duration.ofMinutes(10).plusSeconds(1));
        // Ten minutes and one second away pushes the PIN screen, marked as opened for inactivity.
        PasswordController lock = app.await(PasswordController.class);
        assertTrue(lock.isFromInactiveState());
        away(app, Duration.ofMinutes(11));
        // A further 11 minutes away while the lock is shown does not push a second lock, so only
        // home is beneath it.
        assertEquals(2, app.activity.getRouter().getBackstackSize()); // pushed once, home beneath
        app.activity.onBackPressed();
        assertTrue(app.top() instanceof PasswordController); // back is swallowed

        app.backend.clearRequests();
        app.pin(BackendStandIn.PIN);
        app.await(EmptyLoanController.class);
        // Unlocking from inactivity checks the user once and pops the lock, leaving home as the
        // only entry.
        assertEquals(1, app.backend.count("GET user"));
        assertEquals(1, app.activity.getRouter().getBackstackSize());
    }

    @Test
    public void expiredSessionWipesDataAndLands() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        app.backend.expireSession();
        ((BottomNavigationView) app.activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_cards);
        app.until(() -> isShowing() && text(dialog()).contains("Сессия истекла"));
        // The dialog cannot be dismissed without pressing its button.
        assertFalse(shadowOf(dialog()).isCancelable());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(MainController.class);
        LocalPreferences local = FastMoneyApplication.getInjection().getLocalPreferences();
        assertFalse(local.isAuthorized());
        // Expiry clears the authorization but keeps the phone.
        assertEquals(BackendStandIn.PHONE, local.getPhoneNumber().replaceAll("\\D", ""));
    }

    /** A second later, closes the activity and starts the app again; its stored data stays. */
    private static AppRun reopen(AppRun app) {
        // Lets pending delayed work, such as the 750 ms click guard, settle before the activity
        // goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Runs the activity through its last lifecycle steps before a new one is launched over the
        // same stored preferences.
        app.controller.pause().stop().destroy();
        return AppRun.launch();
    }

    /** Sends the app to the background for the given time and brings it back. */
    private static void away(AppRun app, Duration time) {
        app.controller.pause().stop();
        // The clock moves while the activity is stopped, which is what the background timeout
        // measures.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        app.controller.restart().resume();
        // Idles once more so that work posted on resume, such as pushing the lock, runs before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
