/*
 * Runs the home flows against a BackendStandIn that each test instance starts. Each test sets a
 * loan state and settings on it, logs in through AppRun and waits for the controller home chooses.
 * It then reads texts, clicks buttons and link spans, and counts backend requests. The shared
 * helpers read views of whichever controller is on top, so a test must await the expected
 * controller before using them. Dialogs are handled both as plain AlertDialogs and as the app's
 * own chooser layout with accept and cancel buttons. Expected dates are computed from the current
 * clock in dd.MM.yyyy.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.credit_holiday.CreditHolidayLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.installment.InstallmentDetailedLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.controller.loan_details.LoanDetailsController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.payment.PaymentController;
import ru.solvidor.app.controller.payments_schedule.PaymentsScheduleController;
import ru.solvidor.app.controller.uprid_registration.approve_documents.ApproveDocumentsController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.BackendStandIn.LoanState;
import ru.solvidor.app.stub.StandIns;

/**
 * Home picks the screen for the loan state after the PIN (empty, PDL, installment,
 * credit holiday, sold), pull to refresh, a new loan from the empty home, the loan screens' sums and
 * buttons, loan details, the installment schedule, the reminder the day before the due date, and
 * refinancing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit creates a new instance for every test, so each test gets its own backend and no state
     * set in one test reaches another.
     */
    private final BackendStandIn mBackend = StandIns.start();

    @Test
    public void activePdlLoanShowsItsSumsAndDetails() {
        mBackend.setLoanState(LoanState.ACTIVE_PDL);
        // The warning setting holds HTML with a link, which must become a clickable span whose
        // click opens the web screen at that URL.
        mBackend.setting("loan_warning", "Комиссия при оплате: <a href=\"https://lender.example/fees\">тарифы</a>");
        AppRun app = openLoan(PdlDetailedLoanController.class);

        assertEquals(string(R.string.loan_status_active), text(app, R.id.textview_status));
        // digits drops every non-digit, so the check does not depend on number grouping or
        // symbols.
        assertEquals("10000", digits(text(app, R.id.textview_sum)));
        // The loan number line carries the signing date ten days back; the duration line below
        // carries the due date twenty days ahead.
        assertEquals(string(R.string.format_loan_number, BackendStandIn.LOAN_NUMBER, date(-10)), text(app, R.id.textview_number));
        // The rate is written with a comma as its decimal separator.
        assertEquals(string(R.string.format_interest_rate, "0,8"), text(app, R.id.textview_interest_rate));
        assertEquals(string(R.string.label_full_sum), text(app, R.id.textview_full_sum));
        assertEquals(string(R.string.format_loan_duration, date(20)), text(app, R.id.textview_loan_duration));
        assertTrue(app.top().getView().findViewById(R.id.button_right).isShown());
        // refinancing is off in the settings; 20 days left: no reminder
        assertFalse(app.top().getView().findViewById(R.id.button_refinance).isShown());
        assertTrue(notifications().getAllNotifications().isEmpty());

        clickSpan(app.top().getView().findViewById(R.id.textview_commission_warning), "тарифы");
        // The web screen receives the link through its key_url argument.
        assertEquals("https://lender.example/fees", app.await(WebViewController.class).getArgs().getString("key_url"));
        app.activity.onBackPressed();

        app.await(PdlDetailedLoanController.class);
        app.click(R.id.button_bottom);
        app.await(LoanDetailsController.class);
        // The details rows fill in after loading, so the interest-debt row is awaited before the
        // rows are read once.
        app.until(() -> rows(app).contains(string(R.string.label_loan_percent_debt)));
        String rows = rows(app);
        assertTrue(rows, rows.contains(string(R.string.label_loan_number) + "=" + BackendStandIn.LOAN_NUMBER));
        assertTrue(rows, rows.contains(string(R.string.label_loan_date_close) + "=" + date(20)));
        assertTrue(rows, rows.contains(string(R.string.label_loan_state) + "=" + string(R.string.label_status_active)));
        // Digits only: the full debt 12400 and then its interest 2400 run together as 124002400
        // once the = and newlines are stripped.
        assertTrue(rows, digits(rows).contains("124002400")); // full debt, then its interest part
    }

    @Test
    public void pullToRefreshShowsTheLoanExpired() {
        mBackend.setLoanState(LoanState.ACTIVE_PDL);
        AppRun app = openLoan(PdlDetailedLoanController.class);
        // Counts the contract loads made so far, so the refresh can be shown to cost exactly one
        // more.
        int loads = mBackend.count("contracts/");

        mBackend.setLoanState(LoanState.EXPIRED);
        ((SwipeRefreshLayout.OnRefreshListener) app.top()).onRefresh();
        app.until(() -> text(app, R.id.textview_status).equals(string(R.string.loan_status_expired)));
        // The expired full sum, 12900 in digits, differs from the 12400 the active loan showed, so
        // it must come from the reloaded contract.
        app.until(() -> digits(text(app, R.id.textview_full_sum_value)).equals("12900"));
        assertEquals(loads + 1, mBackend.count("contracts/"));
        SwipeRefreshLayout swipe = app.top().getView().findViewById(R.id.swiperefresh);
        // After the load the spinner is off, and pulling stays enabled for another refresh.
        assertFalse(swipe.isRefreshing());
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void soldLoanOffersANewLoanAndItsDetailsLeadToTheCollector() {
        mBackend.setLoanState(LoanState.SOLD);
        // Registers a dialer so the phone link's ACTION_DIAL intent resolves.
        handle(Intent.ACTION_DIAL, "tel");
        AppRun app = AppRun.launch().logIn();
        app.await(PdlDetailedLoanController.class);
        app.until(() -> text(app, R.id.textview_status).equals(string(R.string.loan_status_sold)));
        // A sold loan hides the right-hand button and the full sum value.
        assertFalse(app.top().getView().findViewById(R.id.button_right).isShown());
        assertFalse(app.top().getView().findViewById(R.id.textview_full_sum_value).isShown());

        app.click(R.id.button_bottom);
        app.await(LoanDetailsController.class);
        app.until(() -> rows(app).contains("Коллектор"));
        TextView info = app.top().getView().findViewById(R.id.textview_details_info);
        clickSpan(info, "+7 495 000-00-01");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone span dials digits only: "+7 495 000-00-01" becomes tel:74950000001.
        assertEquals(Uri.parse("tel:74950000001"), dial.getData());
        clickSpan(info, string(R.string.more_info_url));
        assertEquals(mBackend.baseUrl() + "web/agency", app.await(WebViewController.class).getArgs().getString("key_url"));
        // Two backs: the web screen back to the details, then the details back to the loan screen.
        app.activity.onBackPressed();
        app.activity.onBackPressed();

        app.await(PdlDetailedLoanController.class);
        // For a sold loan the left button becomes the new-loan button.
        assertEquals(string(R.string.button_new_loan), text(app, R.id.button_left));
        app.click(R.id.button_left);
        app.await(NewLoanController.class);
    }

    @Test
    public void installmentLoanShowsNextPaymentAndPagedSchedule() {
        mBackend.setLoanState(LoanState.INSTALLMENT);
        AppRun app = AppRun.launch().logIn();
        app.await(InstallmentDetailedLoanController.class);
        // Waits until the schedule button is enabled and the full sum is written before any text
        // is read.
        app.until(() -> app.top().getView().findViewById(R.id.button_payment_schedule).isEnabled()
                && text(app, R.id.textview_full_sum_value).length() > 0);

        // Sums are grouped with a space, so 6500 shows as "6 500".
        assertEquals(string(R.string.format_next_payment_sum, "6 500"), text(app, R.id.textview_next_payment_sum));
        assertEquals(string(R.string.format_next_payment_date, date(8)), text(app, R.id.textview_next_payment_date));
        // Five payments remain, while the schedule below holds six because the first is already
        // repaid.
        assertEquals(string(R.string.format_payments_count, "5"), text(app, R.id.textview_payments_count));
        assertEquals(string(R.string.format_loan_duration, date(64)), text(app, R.id.textview_loan_duration));
        // signed 20 days ago: the early-repayment sum less the register balance (0)
        assertEquals(string(R.string.label_full_sum_early), text(app, R.id.textview_full_sum));
        // 27400 in digits is the early-repayment sum for this state, with nothing taken off for
        // the zero register balance.
        assertEquals("27400", digits(text(app, R.id.textview_full_sum_value)));

        app.click(R.id.button_payment_schedule);
        PaymentsScheduleController schedule = app.await(PaymentsScheduleController.class);
        RecyclerView list = schedule.getView().findViewById(R.id.recyclerview_payments);
        app.until(() -> list.getChildCount() > 0);
        assertEquals(6, list.getAdapter().getItemCount()); // the repaid first one, shown disabled, and the five left
        // The repaid first payment shows as done through its disabled date view.
        assertFalse(list.getChildAt(0).findViewById(R.id.textview_date).isEnabled());
        View details = schedule.getView().findViewById(R.id.layout_pager_container);
        // The details pager starts to the right of the list, at an x no less than the list's
        // width.
        assertTrue(details.getX() >= list.getWidth()); // off screen until a payment is tapped
        list.getChildAt(0).performClick();
        // Tapping a payment slides the pager in until its translationX reaches 0.
        app.until(() -> details.getTranslationX() == 0);
        View previous = schedule.getView().findViewById(R.id.button_previous);
        View next = schedule.getView().findViewById(R.id.button_next);
        assertFalse(previous.isShown());
        // Six payments give five steps from the first to the last, with next visible before each
        // step.
        for (int i = 0; i < 5; i++) {
            assertTrue(next.isShown());
            tap(app, R.id.button_next);
        }
        assertFalse(next.isShown());
        assertTrue(previous.isShown());
        tap(app, R.id.button_next); // stays on the last payment
        // One step back from the last payment shows next again, which also shows the extra tap did
        // not move past the end.
        tap(app, R.id.button_previous);
        assertTrue(next.isShown());

        // back leaves the details for the list, then the screen
        app.activity.onBackPressed();
        // The first back slides the pager out again instead of leaving the screen.
        app.until(() -> details.getX() >= list.getWidth());
        assertTrue(app.top() instanceof PaymentsScheduleController);
        app.activity.onBackPressed();
        app.await(InstallmentDetailedLoanController.class);
    }

    @Test
    public void creditHolidayLoanShowsTheHolidayAndPays() {
        mBackend.setLoanState(LoanState.CREDIT_HOLIDAY);
        handle(Intent.ACTION_DIAL, "tel");
        AppRun app = AppRun.launch().logIn();
        app.await(CreditHolidayLoanController.class);
        TextView holiday = app.top().getView().findViewById(R.id.textview_credit_holiday);
        app.until(() -> holiday.getText().length() > 0);
        String call = string(R.string.call_number);
        // The holiday text carries the start date five days back, the end date 25 days ahead and
        // the call number.
        assertEquals(string(R.string.format_credit_holiday_with_date_text, date(-5), date(25), call), holiday.getText().toString());

        clickSpan(holiday, call);
        // The tel URI keeps only the digits of the call number.
        assertEquals(Uri.parse("tel:" + digits(call)), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        app.click(R.id.button_pay);
        app.await(PaymentController.class);
    }

    @Test
    public void emptyHomeRefusesPayingAndOffersANewLoan() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        app.until(() -> app.top().getView().isShown());

        // With no loan, paying shows an error. Cancelling keeps the empty home, while accepting
        // the prolongation error below opens a new loan.
        app.click(R.id.button_payment);
        assertEquals(string(R.string.payment_empty_loan_error), message());
        press(app, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(app.top() instanceof EmptyLoanController);
        app.click(R.id.button_prolong);
        assertEquals(string(R.string.prolongation_empty_loan_error), message());
        press(app, DialogInterface.BUTTON_POSITIVE);
        app.await(NewLoanController.class);
        app.activity.onBackPressed();

        app.await(EmptyLoanController.class);
        app.click(R.id.button_get_loan);
        app.await(NewLoanController.class);
    }

    @Test
    public void identifiedClientWhoseCheckLapsedIsSentToIdentification() {
        mBackend.setIdentifyType("UPRID");
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        // The strategy is set only after home is shown, so the error must come from what the app
        // learns on the tap.
        mBackend.setStrategy("2");

        app.click(R.id.button_get_loan);
        // The dialog follows a request, so its showing is awaited rather than assumed.
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string(R.string.error_uprid_expired), message());
        press(app, DialogInterface.BUTTON_POSITIVE);
        app.await(ApproveDocumentsController.class);
    }

    @Test
    public void loanDueTomorrowRemindsOncePerLoan() {
        mBackend.setLoanState(LoanState.ACTIVE_PDL);
        mBackend.setDueInDays(1);
        AppRun app = openLoan(PdlDetailedLoanController.class);
        // With the due date one day away, one reminder is posted after the loan loads.
        app.until(() -> notifications().size() == 1);
        android.app.Notification reminder = notifications().getAllNotifications().get(0);
        assertEquals(string(R.string.loans_expires_24_hours), reminder.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(string(R.string.loans_expires_24_hours_message), reminder.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());

        // Clearing the posted notification makes any second post show up as a new one.
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
        ((SwipeRefreshLayout.OnRefreshListener) app.top()).onRefresh();
        // Waits for the refresh's debt request and its sum, then expects no new notification for
        // the same loan.
        app.until(() -> mBackend.count("abs/debt") == 2 && text(app, R.id.textview_full_sum_value).length() > 0);
        assertEquals(0, notifications().size());
    }

    @Test
    public void refinanceDialogOnceAfterPinLeadsToRefinancingApplication() {
        mBackend.setLoanState(LoanState.ACTIVE_PDL);
        // The backend's refinancing flag and the installment setting are both turned on for the
        // button and the dialog.
        mBackend.setRefinancing(true);
        mBackend.setting("is_enable_refinance_installment", true);
        AppRun app = openLoan(PdlDetailedLoanController.class);
        // The dialog appears on its own after the PIN, without any tap.
        app.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Рефинансируйте займ на новых условиях", message());
        assertTrue(app.top().getView().findViewById(R.id.button_refinance).isShown());
        press(app, DialogInterface.BUTTON_POSITIVE);
        // Accepting opens the new-loan form with its refinancing argument set to true.
        assertTrue(app.await(NewLoanController.class).getArgs().getBoolean("refinancing"));

        app.activity.onBackPressed();
        app.await(PdlDetailedLoanController.class);
        app.click(R.id.button_refinance);
        app.await(NewLoanController.class);
        // The dialog text was requested once in all, so returning to the loan screen and using the
        // button did not request it again.
        assertEquals(1, mBackend.count("contracts/refinanceDialogText"));
    }

    /** Logs in and waits for the loan screen of the type with its full debt loaded. */
    private static AppRun openLoan(Class<? extends com.bluelinelabs.conductor.Controller> type) {
        AppRun app = AppRun.launch().logIn();
        app.await(type);
        // The full debt is awaited last, so callers read the loan's texts right away.
        app.until(() -> digits(text(app, R.id.textview_full_sum_value)).length() > 0);
        return app;
    }

    /** Clicks after a second, as the buttons drop a click within 750 ms of the one before. */
    static void tap(AppRun app, int id) {
        // Idling moves the clock past the guard and runs pending tasks before the click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        app.click(id);
    }

    private static String text(AppRun app, int id) {
        // The cast is unchecked, so the id must name a TextView in the top controller's view.
        return ((TextView) app.top().getView().findViewById(id)).getText().toString();
    }

    /** "title=value" of every row the loan details list shows, and the texts of its header block. */
    private static String rows(AppRun app) {
        StringBuilder rows = new StringBuilder();
        ViewGroup list = app.top().getView().findViewById(R.id.recyclerview_loan_details);
        // Only attached children are read, so rows scrolled off screen are missing from the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.textview_title), value = row.findViewById(R.id.textview_value);
            // A titled row adds its title=value pair, and a row with textview_buyer adds that text
            // alone.
            if (title != null) rows.append(title.getText()).append('=').append(value.getText()).append('\n');
            TextView buyer = row.findViewById(R.id.textview_buyer);
            if (buyer != null) rows.append(buyer.getText()).append('\n');
        }
        return rows.toString();
    }

    /** Taps the link (clickable span) that covers the part of the view's text. */
    static void clickSpan(TextView view, String part) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(part);
        // The part must occur in the text, and its first occurrence must lie under exactly one
        // ClickableSpan.
        assertTrue("no " + part + " in " + text, at >= 0);
        ClickableSpan[] spans = text.getSpans(at, at + part.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        // Idling runs what the click posted, such as a navigation, before the caller checks
        // anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last (a plain one or the app's two-way chooser). */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView chooser = dialog.findViewById(R.id.textview_message);
        // The app's chooser uses its own textview_message; a plain AlertDialog falls back to
        // android.R.id.message.
        return ((TextView) (chooser != null ? chooser : dialog.findViewById(android.R.id.message))).getText().toString();
    }

    /** Presses the positive or negative button of the dialog shown last. */
    static void press(AppRun app, int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positive maps to the chooser's accept button and negative to cancel; the standard dialog
        // button is used when they are absent.
        View chooser = dialog.findViewById(which == DialogInterface.BUTTON_POSITIVE ? R.id.button_accept : R.id.button_cancel);
        (chooser != null ? chooser : dialog.getButton(which)).performClick();
        app.until(() -> true);
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String digits(String text) {
        // Removes every non-digit, so "6 500" gives "6500".
        return text.replaceAll("\\D", "");
    }

    /** A day from today as the loan screens write it. */
    private static String date(int days) {
        // The offset is computed as a long, so 20 days adds 1,728,000,000 ms without int overflow;
        // the default locale matches the app's formatting.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    /** Lets an outside app take intents of the action and scheme, as a dialer or browser would. */
    static void handle(String action, String scheme) {
        // The outside activity is named after the scheme, for example
        // outside.tel/outside.tel.Main.
        ComponentName component = new ComponentName("outside." + scheme, "outside." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents started with startActivity match only filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addActivityIfNotPresent keeps a repeated call for the same scheme from adding a second
        // activity.
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }
}
