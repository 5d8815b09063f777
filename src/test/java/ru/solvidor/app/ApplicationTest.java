/*
 * Robolectric tests of the application screen of home. Each test sets the loan state and options
 * on mBackend, then logs in through AppRun until ApplicationLoanController shows the expected
 * status text. It then drives taps, dialogs and socket events and checks both the views and the
 * requests mBackend recorded. A reload is proved by a request count, such as "GET loans", rising
 * between a reading taken before an action and one taken after. Dialog and text helpers come from
 * HomeTest; the private helpers here always read the controller currently on top.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.solvidor.app.HomeTest.digits;
import static ru.solvidor.app.HomeTest.handle;
import static ru.solvidor.app.HomeTest.message;
import static ru.solvidor.app.HomeTest.press;
import static ru.solvidor.app.HomeTest.string;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rd.PageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ru.solvidor.app.controller.approved_product.ApprovedProductController;
import ru.solvidor.app.controller.approved_products.ApprovedProductsController;
import ru.solvidor.app.controller.dialog.payments_schedule.PaymentsScheduleDialogController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.application.ApplicationLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.controller.individual_conditions.IndividualConditionsController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.partner_loan_list.PartnerLoanListController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.BackendStandIn.LoanState;
import ru.solvidor.app.stub.SocketStandIn;
import ru.solvidor.app.stub.StandIns;

/**
 * From the application screen of home: live scoring updates, cancelling an application,
 * the carousel of approved offers with their schedules, tuning an offer, cancelling an auto-issued
 * one, and a declined application (partner offers, back to the refinanced loan, apply again).
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /**
     * JUnit builds a new test instance per method, so each test holds the object from its own
     * StandIns.start() call.
     */
    private final BackendStandIn mBackend = StandIns.start();

    @Test
    public void applicationFollowsLiveScoring() throws InterruptedException {
        // Set before launching, because openApplication then waits for the status text this state
        // produces.
        mBackend.setLoanState(LoanState.ON_APPROVAL);
        AppRun app = openApplication(R.string.loan_status_on_aprroval);
        assertEquals(string(R.string.loan_approval_description), text(app, R.id.textview_description));
        assertEquals("15000", digits(text(app, R.id.textview_sum)));
        assertFalse(app.top().getView().findViewById(R.id.button_top).isShown());
        assertNull(toolbar(app).getMenu().findItem(R.id.action_cancel_loan)); // cancelable only once approved
        // Waits up to 5000 ms for the app's socket client, so the events emitted below have a
        // receiver.
        assertTrue(StandIns.socket().awaitClient(5000));

        // news of another application changes nothing
        emitThenRefresh(app, mBackend.scoringPayload(LoanState.DECLINED).replace(BackendStandIn.APPLICATION_ID, "app-other"));
        // Still the on-approval status: the payload carrying another application id was ignored,
        // and emitThenRefresh has already checked that it caused no reload.
        assertEquals(string(R.string.loan_status_on_aprroval), text(app, R.id.textview_status));

        // Read before the event so that the wait below can tell that approval triggered a fresh
        // GET loans and did not just update the status text.
        int loads = mBackend.count("GET loans");
        StandIns.emitScoring(LoanState.APPROVED);
        app.until(() -> text(app, R.id.textview_status).equals(string(R.string.loan_status_approved))
                && mBackend.count("GET loans") > loads); // shown at once, then reloaded
        assertEquals(string(R.string.next), text(app, R.id.button_top));
        // getQuantityString picks the plural form for 5 and also formats 5 into it, which must
        // equal the text the screen builds for the approved offer.
        assertEquals(app.activity.getResources().getQuantityString(R.plurals.format_approved_days_with_next, 5, 5),
                text(app, R.id.textview_description));

        // once approved, a later scoring event does not replace it
        emitThenRefresh(app, mBackend.scoringPayload(LoanState.DECLINED));
        // The status stays approved even though this DECLINED payload carries this application's
        // own id.
        assertEquals(string(R.string.loan_status_approved), text(app, R.id.textview_status));
    }

    @Test
    public void approvedApplicationIsCancelledFromTheMenuWhenOnline() {
        mBackend.setLoanState(LoanState.APPROVED);
        AppRun app = openApplication(R.string.loan_status_approved);
        ConnectivityManager connectivity = app.activity.getSystemService(ConnectivityManager.class);
        // Kept so that the network can be put back after the offline path has been checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the first cancel attempt shows the connection error instead of
        // the confirmation.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        cancelFromMenu(app);
        assertEquals(string(R.string.error_internet_connection), message());
        // Dismisses the error dialog; the network is restored next so that the second attempt
        // reaches the confirmation.
        press(app, DialogInterface.BUTTON_POSITIVE);
        shadowOf(connectivity).setActiveNetworkInfo(network);

        cancelFromMenu(app);
        assertEquals(string(R.string.agree_with_cancel_loan), message());
        press(app, DialogInterface.BUTTON_POSITIVE);
        // Both parts must hold: mBackend received the refusal for this application id, and the
        // refused dialog is showing.
        app.until(() -> mBackend.refusedApplications().contains(BackendStandIn.APPLICATION_ID)
                && message().equals(string(R.string.loan_refused)));
        press(app, DialogInterface.BUTTON_POSITIVE);
        app.await(EmptyLoanController.class);
        // await only ensures the controller is attached; waiting for isShown makes sure its view
        // is visible before the final check.
        app.until(() -> app.top().getView().isShown());
        assertTrue(app.top() instanceof EmptyLoanController);
    }

    @Test
    public void severalOffersShowInACarouselWithTheirSchedules() {
        mBackend.setLoanState(LoanState.APPROVED);
        // Several offers switch the status text to the plural resource loans_status_approved and
        // give the bottom button the show-all label.
        mBackend.setSeveralOffers(true);
        AppRun app = openApplication(R.string.loans_status_approved);
        TextView firstInstallment = app.top().getView().findViewById(R.id.textview_product_name);
        assertEquals("Долгосрочный", firstInstallment.getText().toString());
        assertEquals(string(R.string.button_show_all), text(app, R.id.button_bottom));

        app.click(R.id.button_bottom);
        ApprovedProductsController offers = app.await(ApprovedProductsController.class);
        PageIndicatorView dots = offers.getView().findViewById(R.id.pageindicatorview);
        // One dot for each of the three cards read below at positions 0 to 2.
        assertEquals(3, dots.getCount());
        assertTrue(dots.isShown());
        assertFalse(card(app, 1).findViewById(R.id.textview_product_title).isShown()); // the PDL, after the first installment
        assertEquals(string(R.string.title_personal_offer), ((TextView) card(app, 0).findViewById(R.id.textview_product_title)).getText().toString());
        assertEquals(string(R.string.bestseller), ((TextView) card(app, 2).findViewById(R.id.textview_product_title)).getText().toString());

        // the schedule of the 84-day installment: fortnightly payments
        card(app, 0).findViewById(R.id.textview_product_schedule).performClick();
        Router dialogs = offers.getDialogRouter();
        // The schedule opens on the dialog router, not the main one, so the wait covers both the
        // push and the inflation of the view.
        app.until(() -> dialogs.getBackstackSize() == 1 && dialogs.getBackstack().get(0).controller().getView() != null);
        Controller schedule = dialogs.getBackstack().get(0).controller();
        assertTrue(schedule instanceof PaymentsScheduleDialogController);
        RecyclerView payments = schedule.getView().findViewById(R.id.recyclerview);
        // An 84-day term paid fortnightly gives 84 / 14 = 6 rows.
        assertEquals(6, payments.getAdapter().getItemCount());
        schedule.getView().findViewById(R.id.button_close).performClick();
        // Closing pops the dialog, leaving the dialog router empty before the carousel is used
        // again.
        app.until(() -> dialogs.getBackstackSize() == 0);

        // a PDL while installments are on offer: asked whether to prefer the installment, which comes with its own calculator
        card(app, 1).findViewById(R.id.button_create_loan).performClick();
        // The PDL tap only raises this question. The test answers with the positive button and
        // then taps the installment card itself.
        assertEquals(string(R.string.dialog_pdl_message), message());
        press(app, DialogInterface.BUTTON_POSITIVE);
        card(app, 0).findViewById(R.id.button_create_loan).performClick();
        // The calculator opened is that of the installment offer, whose product id is prod-inst.
        assertEquals("prod-inst", app.await(ApprovedProductController.class).getApprovedProduct().getProductId());
        app.until(() -> text(app, R.id.textview_sum_big).length() > 0);
        // The installment calculator runs from 10000 to 30000 for up to 84 days, unlike the single
        // offer's 3000…15000.
        assertEquals("30000", digits(text(app, R.id.textview_sum_big)));
        assertEquals("10000", digits(text(app, R.id.textview_sum_min)));
        assertEquals("84", text(app, R.id.textview_days_max));
    }

    @Test
    public void approvedOfferIsTunedAndContinuedToTheConditions() {
        mBackend.setLoanState(LoanState.APPROVED);
        AppRun app = openApplication(R.string.loan_status_approved);
        app.click(R.id.button_top);
        app.await(ApprovedProductsController.class);
        card(app, 0).findViewById(R.id.button_create_loan).performClick();
        ApprovedProductController offer = app.await(ApprovedProductController.class);
        app.until(() -> text(app, R.id.textview_sum_big).length() > 0);
        // The single offer opens at its maximum, the top of the 3000…15000 scale noted below.
        assertEquals("15000", digits(text(app, R.id.textview_sum_big)));
        assertEquals(string(R.string.label_no_insurance_product), text(app, R.id.textview_insurance_conditions));

        // calculator positions: sums 3000…15000 by 3000, terms 7, 14, 21, 30
        ((SeekBar) offer.getView().findViewById(R.id.seekbar_sum)).setProgress(1);
        ((SeekBar) offer.getView().findViewById(R.id.seekbar_days)).setProgress(1);
        // Progress 1 is the second position of each bar: 3000 + 3000 = 6000 for the sum, and 14
        // days for the term.
        assertEquals("6000", digits(text(app, R.id.textview_sum_big)));
        // The assertion message prints the shown text when the prefix differs.
        assertTrue(text(app, R.id.textview_percents), digits(text(app, R.id.textview_percents)).startsWith("672"));

        app.click(R.id.button_continue);
        app.await(IndividualConditionsController.class);
        // the conditions screen asks for the individual conditions of the tuned offer
        app.until(() -> mBackend.count("POST requestOIU") == 1);
        // The body of the last requestOIU must carry the tuned amount and term, not the offer's
        // starting values.
        JsonObject request = JsonParser.parseString(BackendStandIn.body(mBackend.last("POST requestOIU"))).getAsJsonObject();
        assertEquals(6000.0, request.get("amount").getAsDouble(), 0.001);
        assertEquals(14, request.get("term").getAsInt());
        // productId and cardId must equal the values mBackend served for this offer.
        assertEquals(BackendStandIn.PRODUCT_ID, request.get("productId").getAsString());
        assertEquals(BackendStandIn.CARD_ID, request.get("cardId").getAsString());
        // and the conditions that come back, and the offer shown, are those of the tuned offer
        IndividualConditionsController conditions = (IndividualConditionsController) app.top();
        // The send-code button appears once the conditions have loaded, so the checks below see
        // the answer to that request.
        app.until(() -> conditions.getView().findViewById(R.id.button_send_code).isShown());
        assertEquals(6000.0, conditions.getNewLoanParameters().getAmount(), 0.001);
        assertEquals(14, conditions.getNewLoanParameters().getTerm());
        // The offer line repeats the tuned sum of 6000 and term of 14 days.
        assertTrue(text(app, R.id.textview_offer).startsWith("Оферта: займ 6000 ₽ на 14 дн."));

        // left for home: the application now opens the conditions asked for, not the offers
        int loads = mBackend.count("GET loans");
        // Back asks whether to leave; the positive button confirms and returns to home, whose
        // reload the count below proves.
        app.activity.onBackPressed();
        press(app, DialogInterface.BUTTON_POSITIVE);
        app.await(ApplicationLoanController.class);
        app.until(() -> mBackend.count("GET loans") > loads);
        // The top button now leads straight to the individual conditions for amount 6000, not to
        // the offers list.
        app.click(R.id.button_top);
        IndividualConditionsController again = app.await(IndividualConditionsController.class);
        app.until(() -> again.getView().findViewById(R.id.button_send_code).isShown());
        assertEquals(6000.0, again.getNewLoanParameters().getAmount(), 0.001);
    }

    @Test
    public void autoIssuedOfferIsCancelledAfterConfirming() {
        mBackend.setLoanState(LoanState.APPROVED);
        mBackend.setAutoIssueWay(3);
        AppRun app = openApplication(R.string.loan_status_approved);
        app.click(R.id.button_top);
        app.await(ApprovedProductsController.class);
        card(app, 0).findViewById(R.id.button_create_loan).performClick();
        app.await(ApprovedProductController.class);
        // The attention text is shown for this auto-issued offer.
        assertTrue(app.top().getView().findViewById(R.id.textview_attention).isShown());

        app.click(R.id.button_cancel);
        press(app, DialogInterface.BUTTON_POSITIVE); // "go on applying"
        assertTrue(app.top() instanceof ApprovedProductController);
        // Choosing to go on leaves the offer on top and sends no refusal to mBackend.
        assertTrue(mBackend.refusedApplications().isEmpty());

        HomeTest.tap(app, R.id.button_cancel);
        press(app, DialogInterface.BUTTON_NEGATIVE); // "yes, cancel"
        app.until(() -> mBackend.refusedApplications().contains(BackendStandIn.APPLICATION_ID)
                && message().equals(string(R.string.loan_refused)));
        press(app, DialogInterface.BUTTON_POSITIVE);
        app.await(EmptyLoanController.class);
    }

    @Test
    public void declinedApplicationOffersPartnersThenApplyingAgain() {
        mBackend.setLoanState(LoanState.DECLINED);
        AppRun app = openApplication(R.string.loan_status_declined);
        assertEquals("Подберите займ у партнёров", text(app, R.id.textview_description));

        app.click(R.id.button_top);
        app.await(PartnerLoanListController.class);
        RecyclerView partners = app.top().getView().findViewById(R.id.recyclerview);
        // Waits until the single partner row is laid out before tapping inside it.
        app.until(() -> partners.getChildCount() == 1);
        // no browser on the device: the link opens inside the app
        partners.getChildAt(0).findViewById(R.id.button_get_money).performClick();
        // Without an activity for ACTION_VIEW, the partner URL opens in WebViewController, and its
        // key_url argument holds that URL.
        assertEquals(mBackend.baseUrl() + "web/partner", app.await(WebViewController.class).getArgs().getString("key_url"));
        app.activity.onBackPressed();
        app.await(PartnerLoanListController.class);
        // From here an activity for http VIEW intents is available, so the same tap must start an
        // external intent instead.
        handle(Intent.ACTION_VIEW, "http");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the debounce interval
        ((RecyclerView) app.top().getView().findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.button_get_money).performClick();
        // Robolectric records the activities that were started; the next one must be a VIEW of the
        // same partner URL.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(mBackend.baseUrl() + "web/partner", browser.getDataString());
        // Back from the partner list returns to the application screen.
        app.activity.onBackPressed();

        app.await(ApplicationLoanController.class);
        // After a decline, the bottom button offers to apply again and opens NewLoanController.
        assertEquals(string(R.string.button_repeat_application), text(app, R.id.button_bottom));
        app.click(R.id.button_bottom);
        app.await(NewLoanController.class);
    }

    @Test
    public void declinedWithoutShowcaseAppliesAgainFromTheTopButton() {
        mBackend.setLoanState(LoanState.DECLINED);
        // With the showcase unavailable, the bottom button is hidden and the top button starts a
        // new loan instead of listing partners.
        mBackend.setting("failure_showcase_MP", "{\"is_available\":false,\"text_disable\":\"Подбор недоступен\"}");
        AppRun app = openApplication(R.string.loan_status_declined);
        assertEquals(string(R.string.loan_description_failure), text(app, R.id.textview_description));
        assertFalse(app.top().getView().findViewById(R.id.button_bottom).isShown());
        assertEquals(string(R.string.button_create_new_loan), text(app, R.id.button_top));

        app.click(R.id.button_top);
        app.await(NewLoanController.class);
    }

    @Test
    public void declinedRefinancingReturnsToTheActiveLoan() {
        mBackend.setLoanState(LoanState.DECLINED);
        // When the declined application refinanced a loan, the top button returns to that loan and
        // no partner button is shown.
        mBackend.setRefinancing(true);
        AppRun app = openApplication(R.string.loan_status_declined);
        assertFalse(app.top().getView().findViewById(R.id.button_bottom).isShown());
        assertEquals(string(R.string.button_return_to_active_loan), text(app, R.id.button_top));

        app.click(R.id.button_top);
        app.await(PdlDetailedLoanController.class);
        // Returning sends exactly one watched request, with this application's id in its body.
        assertEquals(1, mBackend.count("loans/watched"));
        assertTrue(BackendStandIn.body(mBackend.last("loans/watched")).contains(BackendStandIn.APPLICATION_ID));
    }

    /** Logs in and waits for the application screen with the status. */
    private static AppRun openApplication(int status) {
        // Each test logs in afresh; waiting for the status proves that home loaded with the state
        // set beforehand.
        AppRun app = AppRun.launch().logIn();
        app.await(ApplicationLoanController.class);
        app.until(() -> text(app, R.id.textview_status).equals(string(status)));
        return app;
    }

    /**
     * Sends a scoring event, then the individual-conditions one, whose handler reloads home once; waits
     * for that reload and checks that the scoring event caused none.
     */
    private void emitThenRefresh(AppRun app, String scoring) throws InterruptedException {
        int loads = mBackend.count("GET loans");
        StandIns.emit(SocketStandIn.SCORING, scoring);
        // Its handler reloads home once, so one more GET loans shows that the earlier scoring
        // event has been handled as well.
        StandIns.emitConditions();
        app.until(() -> mBackend.count("GET loans") > loads);
        // A real 300 ms pause plus one more looper pass let any delayed reload land before the
        // exact count loads + 1 is asserted.
        Thread.sleep(300);
        // An always-true condition makes until run the main looper for a single 50 ms step.
        app.until(() -> true);
        assertEquals(loads + 1, mBackend.count("GET loans"));
    }

    /** Taps "cancel application" in the screen's options menu. */
    private static void cancelFromMenu(AppRun app) {
        // The item exists only for an approved application, as applicationFollowsLiveScoring
        // checks.
        assertNotNull(toolbar(app).getMenu().findItem(R.id.action_cancel_loan));
        // Runs the menu action directly, without opening the overflow menu.
        toolbar(app).getMenu().performIdentifierAction(R.id.action_cancel_loan, 0);
        // One looper step, so the resulting dialog is showing when the caller reads message().
        app.until(() -> true);
    }

    /** The action bar of the screen on top (the first view of its layout). */
    private static Toolbar toolbar(AppRun app) {
        // Depends on the layout placing the Toolbar as the root's first child; another first child
        // makes this cast fail.
        return (Toolbar) ((ViewGroup) app.top().getView()).getChildAt(0);
    }

    /** The card of the offer at the position in the carousel on top. */
    private static View card(AppRun app, int position) {
        RecyclerView carousel = app.top().getView().findViewById(R.id.recyclerview);
        // RecyclerView holds views only for laid-out positions, so the card is scrolled into place
        // and waited for before its holder is read.
        carousel.scrollToPosition(position);
        app.until(() -> carousel.findViewHolderForAdapterPosition(position) != null);
        return carousel.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(AppRun app, int id) {
        // Reads from whatever controller is on top, so it must be called only after the expected
        // screen has been awaited.
        return ((TextView) app.top().getView().findViewById(id)).getText().toString();
    }
}
