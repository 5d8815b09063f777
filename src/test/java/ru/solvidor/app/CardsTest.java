/*
 * Drives the cards screens through AppRun against the test backend. Backend state is set before
 * login (loan state, server time, failures, card expiry, identify type), and its request counts
 * and card map are checked afterwards. Screens are reached by clicks or the bottom navigation and
 * awaited by controller class. Visible text is checked through texts, which concatenates every
 * shown TextView, and stored data through row, which opens fast_money.db read-only. The add-card
 * tests call the bank web view's WebViewClient directly and use StandIns to push the result over
 * the real-time channel or to withhold it.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Collections;

import ru.solvidor.app.adapter.FastMoneyPagerAdapter;
import ru.solvidor.app.controller.credit_cards.add_card_controller.AddCardController;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.my_cards.CreditCardsController;
import ru.solvidor.app.controller.my_cards.fast_card.FastCardController;
import ru.solvidor.app.controller.my_cards.fast_card_details.FastCardDetailsController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.StandIns;

/**
 * The Fast card page and its details, the payment history page, adding a bank card
 * through the bank's page and the real-time channel, renaming and deleting a saved card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Test
    public void cardsMenuShowsFastCardItsDetailsAndPaymentHistory() {
        AppRun app = AppRun.launch();
        // The loan state is set before logIn so that the first loads already see an active loan,
        // which enables the payment history.
        app.backend.setLoanState(BackendStandIn.LoanState.ACTIVE_PDL);
        app.logIn();
        openCards(app);
        View cards = app.await(CreditCardsController.class).getView();
        app.until(() -> texts(cards).contains("2200 1234 1234 1234"));
        // Cached in the database with both numbers encrypted
        String[] row = row("SELECT card_number, dml_number FROM fast_card");
        // Each column is checked against its plain digits; either number appearing unencrypted
        // fails the test.
        assertFalse(row[0].contains("2200123412341234") || row[1].contains("40817810000000000001"));

        AppRun.tapText(cards, "2200 1234 1234 1234");
        View details = app.await(FastCardDetailsController.class).getView();
        assertEquals("2200 1234 1234 1234", text(details, R.id.textview_card_number));
        assertEquals("40817810000000000001", text(details, R.id.textview_account_number));
        // For a valid card, both the expiry attention and the advantages block are hidden.
        assertEquals(View.GONE, details.findViewById(R.id.textview_attention).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.linearlayout_advantages_container).getVisibility());

        app.activity.onBackPressed();
        ViewPager pager = app.await(CreditCardsController.class).getView().findViewById(R.id.viewpager);
        // Page 1 of the pager is the payment history, loaded on demand.
        pager.setCurrentItem(1);
        app.until(() -> texts(pager).contains("1 000"));
        assertEquals(1, app.backend.count("GET abs/listPaymentForPeriod"));
        // Exactly one history request is made, and it caches one payment_info row whose amount is
        // shown as "1 000".
        assertEquals("1", row("SELECT count(*) FROM payment_info")[0]);
    }

    @Test
    public void fastCardDetailsTellAbsentExpiringAndExpiredCards() {
        AppRun app = AppRun.launch();
        // Fixing the day at 20 makes the days-left arithmetic below predictable. Server time is
        // set to 09:00 UTC on that day.
        LocalDate today = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(20);
        app.backend.setServerTime(today.atTime(9, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        // With the card lookup answering 404, the row shows the generic fast_card title and the
        // details show the empty-card text and the advantages.
        app.backend.fail("GET dml", 404, "Карта не найдена");
        app.logIn();
        openCards(app);

        View details = fastCardDetails(app, string(R.string.fast_card));
        assertEquals(string(R.string.empty_fastcard), text(details, R.id.textview_expired));
        assertTrue(details.findViewById(R.id.linearlayout_advantages_container).isShown());
        // the call link dials support, the site link opens the site in the web view
        TextView connect = details.findViewById(R.id.textview_attention_connect);
        // The spans are taken in text order: links[0] is the call link and links[1] the site link.
        ClickableSpan[] links = ((Spanned) connect.getText()).getSpans(0, connect.length(), ClickableSpan.class);
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:88000000000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        // Registers a handler for the tel intent in the shadow package manager. The next started
        // activity must then carry the same tel URI.
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        links[0].onClick(connect);
        assertEquals(dial.getData(), shadowOf(app.activity).getNextStartedActivity().getData());
        links[1].onClick(connect);
        assertEquals(string(R.string.link_solvidor_webview), app.await(WebViewController.class).getUrl());
        app.activity.onBackPressed();

        // Clearing the 404 lets the forced refresh in fastCardDetails fetch a real card again.
        app.backend.clearFailures();
        app.backend.setFastCardExpiry(today.toString()); // valid to the month's end: 8 to 11 days left
        details = fastCardDetails(app, "2200 1234 1234 1234");
        // For example, a 31-day month leaves 11 days and February leaves 8. left selects both the
        // plural form and the number shown.
        int left = today.lengthOfMonth() - 20;
        assertEquals(RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.format_card_attention, left, left),
                text(details, R.id.textview_attention));

        app.backend.setFastCardExpiry(today.minusMonths(1).toString());
        details = fastCardDetails(app, "2200 1234 1234 1234");
        assertEquals(string(R.string.expired_card), text(details, R.id.textview_expired));
        // An expiry a month back shows the expired text and hides the whole card container.
        assertFalse(details.findViewById(R.id.layout_fastcard_container).isShown());
        // No loan was set for this test, so the history is never requested.
        assertEquals(0, app.backend.count("GET abs/listPaymentForPeriod")); // no loan, no payment history
    }

    @Test
    public void savedCardRenamedAndDeletedThenNewCardAddedOnBankPage() throws InterruptedException {
        AppRun app = toCardChoice();
        RecyclerView list = app.top().getView().findViewById(R.id.recyclerview);

        // Saving the same name sends nothing; a new name is sent and shown
        rename(app, list, "Зарплатная");
        rename(app, list, "Основная");
        app.until(() -> texts(list).contains("Основная"));
        assertEquals(1, app.backend.count("POST card"));
        // The backend's card map, keyed by CARD_ID, now holds the new name.
        assertEquals("Основная", app.backend.cards().get(BackendStandIn.CARD_ID));
        rowMenu(app, list, R.id.textview_delete);
        app.until(() -> texts(list).contains(string(R.string.please_add_card)));
        // After deletion the list shows the add-card prompt and the backend keeps no cards.
        assertTrue(app.backend.cards().isEmpty());

        // The bank's form, its success address, then the result over the real-time channel
        list.findViewById(R.id.button_add_card).performClick();
        WebView web = app.await(AddCardController.class).getView().findViewById(R.id.webview);
        // The add-card form is loaded from the backend's web/card address.
        assertEquals(app.backend.baseUrl() + "web/card", shadowOf(web).getLastLoadedUrl());
        // The socket must be connected before the success address is reached, so that the result
        // can arrive over it.
        assertTrue(StandIns.socket().awaitClient(5000));
        // Returning true means the app handles the success address itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.backend.baseUrl() + "web/card-ok?order=7"));
        // completeAddCard pushes the binding result and returns the id of the new card, which must
        // then be the only card left.
        String added = StandIns.completeAddCard();
        View again = app.await(UpridChooseCardForLoanController.class).getView(); // a new view after the pop
        app.until(() -> texts(again).contains("5536 91** **** 1002"));
        assertEquals(Collections.singleton(added), app.backend.cards().keySet());
    }

    @Test
    public void bankPageFailureOffersRetryAndMissingResultTimesOut() {
        AppRun app = toCardChoice();
        app.click(R.id.button_add_card);
        WebView web = app.await(AddCardController.class).getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The failure address is also intercepted and opens a dialog with error_add_card.
        assertTrue(client.shouldOverrideUrlLoading(web, app.backend.baseUrl() + "web/card-fail"));
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.error_add_card), message(failed));
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // try again: new addresses, the form again
        // Retrying requests the form addresses again, which makes two card PUTs in total: one for
        // the first form and one for the retry.
        app.until(() -> app.backend.count("PUT card") == 2);

        client.shouldOverrideUrlLoading(web, app.backend.baseUrl() + "web/card-ok");
        // No result is pushed over the socket. Advancing the main looper by 31 s passes the 30 s
        // timeout, so the app returns to the card choice and shows the timeout dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // card_binding_status_timeout is 30 s
        app.await(UpridChooseCardForLoanController.class);
        assertEquals(string(R.string.error_socket_timeout), message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    /** Logs in as an identified (UPRID) client and asks for a loan: the card choice lists the saved card. */
    private static AppRun toCardChoice() {
        AppRun app = AppRun.launch();
        // UPRID is set before login so that applying for a loan leads to the card choice screen.
        app.backend.setIdentifyType("UPRID");
        app.logIn();
        app.await(EmptyLoanController.class);
        app.click(R.id.button_get_loan);
        app.await(NewLoanController.class);
        // The apply tap waits until the tranche settings request has gone out.
        app.until(() -> app.backend.count("GET settings/tranche") > 0);
        app.click(R.id.button_apply);
        View screen = app.await(UpridChooseCardForLoanController.class).getView();
        // The saved card's name "Зарплатная" confirms that the list has loaded.
        app.until(() -> texts(screen).contains("Зарплатная"));
        return app;
    }

    static String message(AlertDialog dialog) {
        // The standard android.R.id.message view holds an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void rename(AppRun app, RecyclerView list, String name) {
        // Opens the rename item of the first row's menu and confirms the typed name. Waiting for
        // the dialog to close lets any request it starts go out.
        rowMenu(app, list, R.id.textview_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.until(() -> !dialog.isShowing());
    }

    /** Opens the first row's swipe menu with a long press and taps the menu item. */
    static void rowMenu(AppRun app, RecyclerView list, int item) {
        // Only the first row is used; the tests have at most one saved card.
        View row = list.getChildAt(0);
        row.findViewById(R.id.relativelayout_container).performLongClick();
        row.findViewById(item).performClick();
        // Lets the click's pending main-thread work run before the caller continues.
        app.until(() -> true);
    }

    /** Back on the card page, pulls it to refresh (after the first load), waits for the card row and opens its details. */
    private static View fastCardDetails(AppRun app, String rowText) {
        // On a repeat call the details screen is still on top, so it is closed first.
        if (app.top() instanceof FastCardDetailsController) app.activity.onBackPressed();
        View cards = app.await(CreditCardsController.class).getView();
        ViewPager pager = cards.findViewById(R.id.viewpager);
        FastCardController page = (FastCardController) ((FastMoneyPagerAdapter) pager.getAdapter()).getPage(0);
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swiperefresh);
        // Before the first card lookup there is nothing to refresh. After it, a refresh is forced
        // so that the backend's new failure or expiry is fetched.
        if (app.backend.count("GET dml") > 0) { // the pull gesture: spinner on, then the listener
            // Turning the spinner on first matches the gesture, so the wait below can see it turn
            // off when loading ends.
            swipe.setRefreshing(true);
            page.onRefresh();
        }
        // Requires both the end of loading and the expected row text, so a stale row from the
        // previous load is not tapped.
        app.until(() -> !swipe.isRefreshing() && texts(cards).contains(rowText));
        AppRun.tapText(cards, rowText);
        return app.await(FastCardDetailsController.class).getView();
    }

    private static void openCards(AppRun app) {
        ((BottomNavigationView) app.activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_cards);
    }

    /** The first row of a query on the app's database. */
    private static String[] row(String sql) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("fast_money.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, null)) {
            // The query text is the failure message when no row comes back.
            assertTrue(sql, cursor.moveToFirst());
            String[] values = new String[cursor.getColumnCount()];
            // Every column is read as a string, so count(*) comes back as "1".
            for (int i = 0; i < values.length; i++) values[i] = cursor.getString(i);
            return values;
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, one per line. */
    static String texts(View view) {
        // Hidden views contribute nothing, and neither do their children.
        if (!view.isShown()) return "";
        // Any TextView subclass, such as a Button, counts as one line.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        // Views that are neither text nor groups add nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
