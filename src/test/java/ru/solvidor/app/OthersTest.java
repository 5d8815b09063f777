/*
 * Drives the signed-in app under Robolectric through the bottom menu, the Others menu, About and
 * Call us, and checks what each tap leads to: the controller on top of the Conductor router, the
 * depth of its backstack, the intents started outside the app and the text of the dialogs shown.
 * Each test launches an AppRun, logs in and waits for the empty-loan home before tapping anything.
 * The outgoing intent's action and scheme are given to HomeTest.handle before the screen that
 * starts it is opened. The tab helper presses a bottom-menu item and lets the app settle, and the
 * message helper reads the latest dialog's text.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.solvidor.app.HomeTest.handle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bluelinelabs.conductor.Controller;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.solvidor.app.controller.about.AboutController;
import ru.solvidor.app.controller.call.CallController;
import ru.solvidor.app.controller.documents.DocumentsController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.my_cards.CreditCardsController;
import ru.solvidor.app.controller.notifications.NotificationsController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.controller.others.OthersController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.stub.BackendStandIn;

/**
 * The bottom menu of the start (home, cards, call, other switch the root after logIn), the Others menu (offices,
 * notifications, documents, about, exit), About (version, developers' link) and Call us (dial the support
 * number, open the site).
 */
@RunWith(RobolectricTestRunner.class)
public class OthersTest {

    @Test
    public void bottomMenuSwitchesRootsAndCallUsDialsAndOpensSite() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        // Registered before the Call screen is reached, so the dial started by the phone-number
        // tap further down has been set up in advance.
        handle(Intent.ACTION_DIAL, "tel");

        tab(app, R.id.action_cards);
        app.await(CreditCardsController.class);
        // A tab swaps the router's root instead of pushing onto it, so the backstack still holds
        // one controller after switching away from home.
        assertEquals(1, app.activity.getRouter().getBackstackSize());

        tab(app, R.id.action_call);
        app.await(CallController.class);
        app.click(R.id.textview_phone_number);
        // getNextStartedActivity takes the oldest start not yet read from the shadow application,
        // so the dial is read here, before the site tap adds a start of its own.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:88000000000"), dial.getData());
        app.click(R.id.textview_site);
        // The site opens inside the app as a web-view controller, and the address it shows comes
        // from its key_url argument.
        WebViewController site = app.await(WebViewController.class);
        assertEquals("https://example.com/", site.getArgs().getString("key_url"));
        // Back from the web view lands on Call again, so the site was pushed above the Call root
        // and did not replace it.
        app.activity.onBackPressed();
        app.await(CallController.class);

        tab(app, R.id.action_other);
        app.await(OthersController.class);
        // Switching from Call to Others again leaves a single root; the popped web view does not
        // stay behind.
        assertEquals(1, app.activity.getRouter().getBackstackSize());

        tab(app, R.id.action_home);
        app.await(EmptyLoanController.class);
        // pressing the selected item again keeps the root as it is
        Controller home = app.top();
        tab(app, R.id.action_home);
        // assertSame compares identity, so a controller rebuilt with the same class would fail
        // this check.
        assertSame(home, app.top());
    }

    @Test
    public void othersMenuOpensOfficesDocumentsAboutAndExits() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        // The https view intent is set up here for the developers' link opened from About later in
        // this test.
        handle(Intent.ACTION_VIEW, "https");
        tab(app, R.id.action_other);
        app.await(OthersController.class);

        app.click(R.id.textview_offices);
        app.await(OfficeLocationsController.class);
        app.activity.onBackPressed();
        app.await(OthersController.class);

        app.click(R.id.textview_documents);
        app.await(DocumentsController.class);
        app.activity.onBackPressed();
        app.await(OthersController.class);

        // notifications need the network
        ConnectivityManager connectivity = app.activity.getSystemService(ConnectivityManager.class);
        // The current network is kept so that it can be restored once the offline case has been
        // checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app treats itself as offline, and the notifications tap shows
        // the internet error instead of opening the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.click(R.id.textview_notifications);
        assertEquals(app.activity.getString(R.string.error_internet_connection), message());
        // Nothing was pushed: Others is still on top.
        assertTrue(app.top() instanceof OthersController);
        ShadowDialog.getLatestDialog().dismiss();
        // Putting the saved network back lets the second tap open Notifications.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click debounce
        app.click(R.id.textview_notifications);
        View pushes = app.await(NotificationsController.class).getView().findViewById(R.id.switch_receive_notifications);
        // The switch becomes visible only after the screen's data has loaded, so waiting for it
        // keeps the back press from cutting the load short.
        app.until(pushes::isShown); // loaded
        app.activity.onBackPressed();
        app.await(OthersController.class);

        app.click(R.id.textview_about);
        AboutController about = app.await(AboutController.class);
        assertEquals("Версия 3.23.1 (661)",
                ((TextView) about.getView().findViewById(R.id.textview_app_version)).getText().toString());
        app.click(R.id.textview_developers_link);
        // This read works only because the https view was set up by handle at the start of the
        // test.
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://developer.example"), site.getData());
        app.activity.onBackPressed();
        app.await(OthersController.class);

        // exit asks first; cancel keeps the user in
        app.click(R.id.textview_exit);
        assertEquals(app.activity.getString(R.string.escape_confirm), message());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the cancel choice; the positive one, pressed further down,
        // confirms the exit.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.until(() -> !dialog.isShowing());
        LocalPreferences preferences = FastMoneyApplication.getInjection().getLocalPreferences();
        // The user is still authorized after the cancel.
        assertTrue(preferences.isAuthorized());

        app.click(R.id.textview_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation the router goes back to the main (start) controller.
        app.await(MainController.class);
        assertFalse(preferences.isAuthorized());
        assertEquals(BackendStandIn.PHONE, preferences.getPhoneNumber().replaceAll("\\D", ""));
    }

    /** Presses the bottom-menu item. */
    private static void tab(AppRun app, int id) {
        // Looks the item up in the whole activity, since the bottom menu belongs to the activity's
        // layout rather than to one controller.
        app.activity.findViewById(id).performClick();
        // The condition is true from the start; the call only serves as a settle step after the
        // press.
        app.until(() -> true);
    }

    /** The message of the dialog shown last. */
    static String message() {
        // The latest dialog shown in the test, even if it has been dismissed since.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the platform view that holds an AlertDialog's message; this
        // throws if the latest dialog has no such view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
