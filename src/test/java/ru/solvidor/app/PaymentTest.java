package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.solvidor.app.CardsTest.message;
import static ru.solvidor.app.CardsTest.texts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import ru.solvidor.app.controller.credit_cards.payment_choose_card.ChooseCardForPaymentController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan.BaseDetailedLoanController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.controller.payment.PaymentController;
import ru.solvidor.app.controller.payments_schedule.PaymentsScheduleController;
import ru.solvidor.app.controller.payment_webview.PaymentWebViewController;
import ru.solvidor.app.controller.prolongation.calendar.ProlongationCalendarController;
import ru.solvidor.app.controller.prolongation.conditions.ConditionsController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.BackendStandIn.LoanState;

/**
 * Paying a loan (the sum, a saved card with its CVC, the bank's payment
 * page) and prolonging it (availability, the new due date in the calendar, the offer's conditions).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** 12:30 in Moscow: no payment-time warning. */
    private static final LocalTime NOON = LocalTime.of(9, 30);

    @Test
    public void partOfLoanPaidWithSavedCard() {
        // The server clock is set to 09:30 UTC, which the class constant describes as 12:30 in
        // Moscow, outside the window that triggers a warning.
        AppRun app = loanScreen(LoanState.ACTIVE_PDL, NOON);
        View pay = payment(app, "12 400");
        assertEquals("12 400 ₽", text(pay, R.id.textview_full_sum));
        app.type(R.id.edittext_sum, "5000.5");
        // Worked example: a debt of 12 400 minus a typed 5000.5 leaves 7 399.50, shown with two
        // decimals because the remainder has kopecks.
        assertEquals("7 399.50 ₽", text(pay, R.id.textview_remains_sum));
        app.click(R.id.button_info); // the breakdown: the percents first, the rest against the principal
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        // The 5000.50 paid splits into 2 400 of percents first and 2 600.50 against the principal,
        // since 2 400 + 2 600.50 = 5 000.50.
        app.until(() -> texts(detail.getWindow().getDecorView()).contains(string(R.string.label_only_percents) + "\n2 400 ₽"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains(string(R.string.label_main_loan) + "\n2 600.50 ₽"));
        detail.findViewById(R.id.button_close).performClick();
        app.click(R.id.button_continue);

        // The state is read from the finish screen's arguments; the existing comment gives 3 as
        // "payment sent".
        assertEquals(3, payWithSavedCard(app)); // payment sent
        Map<String, String> sent = app.backend.payments().get(0);
        assertEquals("500050", sent.get("Amount")); // kopecks
        assertEquals("123", sent.get("CVC"));
        assertEquals(BackendStandIn.CARD_ID, sent.get("CardID"));
        app.click(R.id.button_continue); // home and the next payment show what is left
        View loan = app.await(BaseDetailedLoanController.class).getView();
        app.until(() -> "7 399.50 ₽".equals(text(loan, R.id.textview_full_sum_value)));
        // The second payment opens prefilled with the 7 399.50 that is left, so continuing at once
        // pays the rest.
        payment(app, "7 399.50");
        app.click(R.id.button_continue); // the rest clears the debt: home has no current contract, so it asks for applications
        payWithSavedCard(app);
        // The count of loan loads is taken before the last tap, so the wait below can only pass
        // once a fresh load has happened after the debt was cleared.
        int loads = app.backend.count("GET loans");
        app.click(R.id.button_continue);
        app.until(() -> app.backend.count("GET loans") > loads);
        app.await(EmptyLoanController.class);
    }

    @Test
    public void fullDebtPaidOnBankPageAfterFailedAttempt() {
        AppRun app = loanScreen(LoanState.ACTIVE_PDL, NOON);
        app.backend.setDebtTotalMissing(true); // a debt without its total fails the load, and Repeat loads again
        // The dialog shown before the tap, so dialogAfter can tell the new one apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        app.click(R.id.button_right);
        AlertDialog noTotal = dialogAfter(app, before);
        // The missing total is switched off before Repeat is pressed, so the second load succeeds.
        app.backend.setDebtTotalMissing(false);
        noTotal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View pay = app.await(PaymentController.class).getView();
        // The sum field is prefilled with the whole debt, 12 400.
        app.until(() -> "12 400".equals(text(pay, R.id.edittext_sum)));
        app.click(R.id.button_continue);
        RecyclerView list = app.await(ChooseCardForPaymentController.class).getView().findViewById(R.id.recyclerview);
        app.until(() -> texts(list).contains("Зарплатная"));
        CardsTest.rowMenu(app, list, R.id.textview_delete); // unbound at the payment provider
        app.until(() -> app.backend.cards().isEmpty() && texts(list).contains(string(R.string.please_add_card)));

        list.findViewById(R.id.button_add_card).performClick(); // pay with a new card: the bank's page
        WebView web = app.await(PaymentWebViewController.class).getView().findViewById(R.id.webview);
        assertEquals(app.backend.baseUrl() + "web/pay", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client handles the fail address itself (it returns true) and shows the payment
        // error. The code parameter is passed as it stands.
        assertTrue(client.shouldOverrideUrlLoading(web, app.backend.baseUrl() + "web/pay-fail?code=51"));
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.error_payment), message(failed));
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(ChooseCardForPaymentController.class);

        app.click(R.id.button_add_card);
        web = app.await(PaymentWebViewController.class).getView().findViewById(R.id.webview);
        // The ok address is given in upper case, and the client still handles it, so its address
        // check does not depend on case. The return value is not checked here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.backend.baseUrl() + "WEB/PAY-OK?order=9");
        assertEquals(2, app.await(OperationCompleteController.class).getArgs().getInt("state")); // repaid
    }

    @Test
    public void paymentSumKeptWithinDebtAndLateEveningOrNightPaymentWarned() {
        AppRun app = loanScreen(LoanState.ACTIVE_PDL, LocalTime.of(20, 55)); // 23:55 in Moscow
        View pay = payment(app, "12 400");
        app.type(R.id.edittext_sum, "20000");
        assertEquals("12 400", text(pay, R.id.edittext_sum)); // above the debt: the debt itself
        // A zero sum is allowed in the field but refused on continue with the wrong-sum error.
        app.type(R.id.edittext_sum, "0");
        app.click(R.id.button_continue);
        AlertDialog wrong = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.wrong_payment_count_error), message(wrong));
        wrong.dismiss();

        app.type(R.id.edittext_sum, "12400");
        // Waiting one second first lets this tap get past the 750 ms window that drops repeated
        // taps.
        AlertDialog evening = continueAfter(app, Duration.ofSeconds(1)); // a second tap within 750 ms is dropped
        assertEquals(string(R.string.time_attention), message(evening));
        evening.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Worked time: 20:55 UTC plus the 1 s and 40 min waits is 21:35:01 UTC, after midnight in
        // Moscow, and the warning appears again.
        AlertDialog night = continueAfter(app, Duration.ofMinutes(40)); // 00:35 in Moscow
        assertEquals(string(R.string.time_attention), message(night));
        // Neither warning has started a payment on the server yet; only the positive answer below
        // goes on.
        assertEquals(0, app.backend.count("POST card/initPayment"));
        night.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the whole debt paid in the night window counts as a payment sent, not as repaid
        assertEquals(3, payWithSavedCard(app));
    }

    /** Lets the clock run on, then taps "continue" on the payment screen: the dialog it shows. */
    private static AlertDialog continueAfter(AppRun app, Duration wait) {
        Dialog before = ShadowDialog.getLatestDialog();
        // Running the main looper's clock forward also moves the app's clock on, so the time-based
        // checks see the later time.
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        app.click(R.id.button_continue);
        return dialogAfter(app, before);
    }

    /** Waits for a dialog other than the one shown before. */
    private static AlertDialog dialogAfter(AppRun app, Dialog before) {
        // A reference comparison; with null as before, any dialog at all satisfies it.
        app.until(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses the preselected saved card, gives its CVC and pays: the finish screen's state. */
    private static int payWithSavedCard(AppRun app) {
        app.await(ChooseCardForPaymentController.class);
        app.click(R.id.button_choose);
        AlertDialog cvc = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button stays disabled until a CVC is typed, so the dialog cannot be
        // confirmed empty.
        assertFalse(cvc.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) cvc.findViewById(R.id.edittext_cvv)).setText("123");
        cvc.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish screen's state argument tells what the payment did (sent, repaid or
        // prolonged, as the callers' comments say).
        return app.await(OperationCompleteController.class).getArgs().getInt("state");
    }

    @Test
    public void loanProlongedToChosenDateAndOfferPaidOnline() throws ReflectiveOperationException {
        AppRun app = loanScreen(LoanState.ACTIVE_PDL, NOON);
        // The UTC date matches the server clock set in loanScreen, so both count days from the
        // same day.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        app.click(R.id.button_left);
        View screen = app.await(ProlongationCalendarController.class).getView();
        // Before any tap the button offers the latest possible day, 30 days away.
        app.until(() -> prolongFor(30).equals(text(screen, R.id.button_prolongation))); // the latest day by default

        // A day of the shown month inside 1..30 days from the server's today
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarview);
        // The search starts tomorrow because the chosen day must be at least one day after today.
        LocalDate day = today.plusDays(1);
        while (day.getMonthValue() != calendar.getCurrentDate().getMonth() + 1 && day.isBefore(today.plusDays(29))) day = day.plusDays(1);
        // Example: today is 31 January. The loop runs on to 1 March without finding a January day,
        // so the next page (February) is shown and tomorrow, 1 February, is used.
        if (day.getMonthValue() != calendar.getCurrentDate().getMonth() + 1) { // today is the month's last day
            calendar.goToNext();
            day = today.plusDays(1);
        }
        tapDay(calendar, day);
        // The number of days from today to the tapped day, e.g. 1 for tomorrow, which the button's
        // label must show.
        int days = (int) (day.toEpochDay() - today.toEpochDay());
        assertEquals(prolongFor(days), text(screen, R.id.button_prolongation));
        app.click(R.id.button_prolongation);
        View conditions = app.await(ConditionsController.class).getView();
        // LocalDate.toString gives the ISO form yyyy-MM-dd, which the offer request must carry as
        // CustomerProlongationDate.
        assertEquals(day.toString(), app.backend.last("GET prolongationOffer").getRequestUrl().queryParameter("CustomerProlongationDate"));
        assertEquals("2 400 ₽", text(conditions, R.id.textview_sum));

        // The offer document, the offices, then paying the offer's percents online
        app.click(R.id.button_offer_condition);
        // The offer document is fetched once from the server, then handed to another app as a PDF.
        app.until(() -> app.backend.count("GET fileContent") == 1);
        app.until(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(app.activity).getNextStartedActivity().getType());
        app.click(R.id.button_bottom);
        app.await(OfficeLocationsController.class);
        app.activity.onBackPressed();
        app.await(ConditionsController.class);
        app.click(R.id.button_top);
        // Paying the offer opens the payment screen prefilled with the offer's 2 400, which may
        // take a moment to appear.
        app.until(() -> app.top() instanceof PaymentController && "2 400".equals(text(app.top().getView(), R.id.edittext_sum)));
        app.click(R.id.button_continue);
        assertEquals(1, payWithSavedCard(app)); // prolonged
        // 2 400 × 100 = 240000 kopecks, sent for the offer's percents.
        assertEquals("240000", app.backend.payments().get(0).get("Amount"));
    }

    @Test
    public void prolongationRefusedWithServerReasonOrDoneWhenPercentsPaid() {
        AppRun app = loanScreen(LoanState.ACTIVE_PDL, NOON);
        app.backend.setProlongationRefusal("Продление доступно с 5-го дня займа");
        app.click(R.id.button_left);
        // null as before, so the first dialog shown is taken.
        AlertDialog refused = dialogAfter(app, null);
        assertEquals("Продление доступно с 5-го дня займа", message(refused));
        refused.dismiss();

        app.backend.setProlongationRefusal(null);
        app.backend.setOfferPercent(0); // the percents are paid already
        // A second past the click debounce, so this second tap on the same button is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click(R.id.button_left);
        app.await(ProlongationCalendarController.class);
        app.click(R.id.button_prolongation);
        // Compared with the refusal dialog, since that is the last one shown before.
        AlertDialog done = dialogAfter(app, refused);
        assertEquals(string(R.string.prolongation_offer_complete), message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.until(() -> app.top() instanceof EmptyLoanController || app.top() instanceof BaseDetailedLoanController);
        // The user ends up on a single home root, not on top of the prolongation screens.
        assertEquals(1, app.activity.getRouter().getBackstackSize());
    }

    @Test
    public void installmentPaymentShowsScheduleAndWarnsAboutExtraPayment() {
        AppRun app = loanScreen(LoanState.INSTALLMENT, NOON);
        View pay = payment(app, "6 500"); // the next scheduled payment
        assertTrue(pay.findViewById(R.id.layout_schedule).isShown());
        assertEquals("6 500 ₽", text(pay, R.id.textview_schedule_full_sum));
        // The whole loan is shown next to the scheduled 6 500.
        assertEquals("27 400 ₽", text(pay, R.id.textview_full_sum)); // early repayment of the whole loan
        // 8000 is more than the scheduled 6 500, so continuing asks about paying extra first.
        app.type(R.id.edittext_sum, "8000");
        app.click(R.id.button_continue);
        AlertDialog extra = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected next payment date is today + 8 days, written as dd.MM.yyyy as in the
        // message.
        String nextDate = LocalDate.now(ZoneOffset.UTC).plusDays(8).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_extra_payment, nextDate), message(extra));
        extra.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.await(ChooseCardForPaymentController.class);
        // The payment is started on the server (8000 × 100 = 800000 kopecks) once the user
        // confirms, before a card is chosen.
        assertEquals("800000", BackendStandIn.field(app.backend.last("POST card/initPayment"), "Amount"));
        assertEquals(3, payWithSavedCard(app)); // the schedule shows the next payment paid, the one after partly
        app.click(R.id.button_continue);
        app.await(BaseDetailedLoanController.class);
        // The schedule button is enabled only after the loan screen has loaded.
        app.until(() -> app.top().getView().findViewById(R.id.button_payment_schedule).isEnabled());
        app.click(R.id.button_payment_schedule);
        RecyclerView rows = app.await(PaymentsScheduleController.class).getView().findViewById(R.id.recyclerview_payments);
        // Rows are checked only once all six have been laid out.
        app.until(() -> rows.getChildCount() == 6);
        assertFalse(rows.getChildAt(1).findViewById(R.id.textview_payment).isEnabled());
        assertTrue(rows.getChildAt(2).findViewById(R.id.textview_payment).isEnabled());
    }

    private static String prolongFor(int days) {
        // The label is followed by the plural form of "days" that matches the count, with the
        // count filled in.
        return string(R.string.prolongate_for) + " "
                + RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.days, days, days);
    }

    /** Taps the day's cell on the calendar's shown page (its day views are not public: their date is read by reflection). */
    private static void tapDay(View view, LocalDate day) throws ReflectiveOperationException {
        // Only visible cells count, so days of nearby months that the shown page hides are
        // skipped.
        if (view instanceof CheckedTextView && view.isShown()) {
            // getMethod finds the public getDate; setAccessible is still needed because the cell's
            // class itself is not public.
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // CalendarDay.from takes a zero-based month, hence getMonthValue() - 1.
            if (CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()).equals(getDate.invoke(view))) {
                view.performClick();
                // The click's work is run at once, so the button text read right after this
                // already shows the new day.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } else if (view instanceof ViewGroup) {
            // Walks the whole tree; every matching cell is clicked, though only one is both
            // visible and of that date.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tapDay(((ViewGroup) view).getChildAt(i), day);
        }
    }

    /** Logs in with the loan of the state, the server clock at the time (UTC) today, and waits for the loan screen. */
    private static AppRun loanScreen(LoanState state, LocalTime utc) {
        AppRun app = AppRun.launch();
        // The loan state and server time are set before logIn so that the very first load after
        // login already sees them.
        app.backend.setLoanState(state);
        // The given time of day on today's UTC date, converted to epoch milliseconds.
        app.backend.setServerTime(LocalDate.now(ZoneOffset.UTC).atTime(utc).toInstant(ZoneOffset.UTC).toEpochMilli());
        app.logIn();
        View loan = app.await(BaseDetailedLoanController.class).getView();
        // The sum shows ₽ only once the loan has loaded; the empty layout has none.
        app.until(() -> text(loan, R.id.textview_full_sum_value).contains("₽"));
        return app;
    }

    /** Pays from the loan screen: waits for the payment screen's sum. */
    private static View payment(AppRun app, String sum) {
        app.click(R.id.button_right);
        View pay = app.await(PaymentController.class).getView();
        // Waiting for the exact prefilled sum also shows that the debt has finished loading.
        app.until(() -> sum.equals(text(pay, R.id.edittext_sum)));
        return pay;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View root, int id) {
        // Throws if the id is not found under root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
