package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.solvidor.app.controller.approved_product.ApprovedProductController;
import ru.solvidor.app.controller.approved_products.ApprovedProductsController;
import ru.solvidor.app.controller.auto_loan.confirm.AutoLoanConfirmCodeController;
import ru.solvidor.app.controller.auto_loan.documents.AutoLoanDocumentSignController;
import ru.solvidor.app.controller.credit_cards.loan_choose_card.bank.ChooseBankCardForLoanController;
import ru.solvidor.app.controller.credit_cards.loan_choose_card.fastcard.ChooseFastCardForLoanController;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.application.ApplicationLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.controller.individual_conditions.IndividualConditionsController;
import ru.solvidor.app.controller.individual_conditions.sign_conditions.SignIndividualConditionsController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.controller.upload_scans.scans_list.UploadScansListController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.StandIns;

/**
 * A user identified remotely chooses the card for the new loan and submits it, or, for an
 * auto-loan, accepts its documents and confirms them by SMS; a fully identified user takes the approved
 * offer to the Fast card or a bank card, reviews the individual conditions and signs them by SMS; the
 * finish screens and the quiz after them. The routing by sum (scans over the limit) is checked on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    @Test
    public void upridUserOverTheScansLimitUploadsElseChoosesCardAndSubmits() {
        StandIns.start().setIdentifyType("UPRID");
        AppRun app = openNewLoan();
        // Only digits are compared, so spaces and the ₽ sign in the formatted limit don't matter.
        assertTrue(text(app.top().getView(), R.id.textview_max_sum_without_documents).replaceAll("\\D", "").contains("15000"));
        slide(app, 38); // 20000 > 15000 without scans
        // Over the limit, applying leads to the scans list instead of card choice.
        app.click(R.id.button_apply);
        app.await(UploadScansListController.class);
        // Back from the scans list returns to the new-loan screen, so the same request can go
        // again at a lower sum.
        app.activity.onBackPressed();
        app.await(NewLoanController.class);
        slide(app, 18); // 10000
        // Apply was tapped moments ago, so a plain click would fall inside the debounce and be
        // dropped.
        clickAgain(app, R.id.button_apply);

        app.await(UpridChooseCardForLoanController.class);
        // The cards arrive asynchronously; the radio buttons exist only once the list is filled.
        app.until(() -> !views(app.top().getView(), R.id.radiobutton_choose).isEmpty());
        app.click(R.id.button_choose); // no card ticked yet: the screen asks for one
        // please_choose_card is the shown dialog's message when no card is ticked.
        assertEquals(app.activity.getString(R.string.please_choose_card), message());
        ShadowDialog.getLatestDialog().dismiss();
        views(app.top().getView(), R.id.radiobutton_choose).get(0).performClick();
        // Choose was tapped just before, so the debounce has to pass first.
        clickAgain(app, R.id.button_choose);
        View done = app.await(OperationCompleteController.class).getView();
        assertEquals(app.activity.getString(R.string.loan_queried_title), text(done, R.id.textview_title));
        String loan = BackendStandIn.body(app.backend.last("POST loans"));
        // The body is the assertion message, printed if the sum or card is wrong; 10000 is the
        // slider's value set above.
        assertTrue(loan, loan.contains("\"amount\":10000") && loan.contains("\"cardId\":\"" + BackendStandIn.CARD_ID + "\""));
    }

    @Test
    public void autoLoanDocumentsAreReadAcceptedAndConfirmedBySms() {
        StandIns.start().setIdentifyType("UPRID");
        // The auto-loan flag makes the card choice lead to the documents screen and marks the loan
        // request.
        StandIns.start().setAutoLoan(true);
        AppRun app = openNewLoan();
        app.click(R.id.button_apply);
        app.await(UpridChooseCardForLoanController.class);
        app.until(() -> !views(app.top().getView(), R.id.radiobutton_choose).isEmpty());
        views(app.top().getView(), R.id.radiobutton_choose).get(0).performClick();
        app.click(R.id.button_choose);

        View documents = app.await(AutoLoanDocumentSignController.class).getView();
        // The loan request says it was an auto-loan.
        assertTrue(BackendStandIn.body(app.backend.last("POST loans")).contains("\"wasAutoLoan\":true"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // a new application's conditions are polled after a minute
        app.until(() -> views(documents, R.id.checkbox).size() == 6); // sign-all, four agreements, the conditions
        assertFalse(documents.findViewById(R.id.button_get_code).isEnabled());
        // Ticking sign-all alone is enough to enable the code button.
        views(documents, R.id.checkbox).get(0).performClick(); // sign all
        assertTrue(documents.findViewById(R.id.button_get_code).isEnabled());

        // Tapping the conditions link fetches the file content once and then opens it with an
        // ACTION_VIEW intent.
        tapLink(documents, "Индивидуальные условия");
        app.until(() -> app.backend.count("GET fileContent") == 1 && shadowOf(app.activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app.activity).getNextStartedActivity().getAction());

        app.click(R.id.button_get_code);
        app.await(AutoLoanConfirmCodeController.class);
        // Nothing is tapped after typing, so entering the code is what sends it.
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE_5);
        app.await(OperationCompleteController.class);
        assertTrue(app.backend.signedAgreements().containsAll(Arrays.asList("agr-fz", "agr-provision", "agr-concession")));
    }

    @Test
    public void approvedOfferGoesToABankCardWithConfirmedEmailAndItsConditionsAreReviewed() {
        BackendStandIn backend = StandIns.start();
        backend.setLoanState(BackendStandIn.LoanState.APPROVED);
        // With no card on the application, continuing leads to card choice; fast_card_available
        // false makes the Fast card refuse loans.
        backend.setApplicationCard(null);
        backend.setting("fast_card_available", false);
        // One insurance product on by default; its id ins-1 is checked later in the requestOIU
        // body.
        backend.setInsurance("[{'IdFO':'ins-1','insuranceprod':'Жизнь','InsurancePercent':null,'InsuranceFixSum':300.0,"
                + "'InsuranceDefault':true,'Description':'Жизнь и здоровье'}]");
        AppRun app = openApprovedOffer();
        app.click(R.id.button_continue);
        View fast = app.await(ChooseFastCardForLoanController.class).getView();
        // Two radio buttons: the bank group and the Fast card, told apart by their rows' layout
        // ids.
        app.until(() -> views(fast, R.id.radiobutton_choose).size() == 2); // the bank group, the Fast card
        radio(fast, R.id.relativelayout_container).performClick(); // the Fast card
        app.click(R.id.button_choose); // not for loans now: said so and reported
        // The refused Fast card attempt is reported to the server once, and a dialog says so.
        app.until(() -> app.backend.count("POST user/attemptFCLoan") == 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        radio(fast, R.id.layout_container).performClick(); // the bank group
        // Choose was tapped just before on this screen, so the debounce has to pass first.
        clickAgain(app, R.id.button_choose);
        app.await(ChooseBankCardForLoanController.class);
        app.click(R.id.button_choose); // the first card is chosen already; insured, so the e-mail is confirmed
        // The e-mail dialog is recognized by its e-mail field, since other dialogs may be latest
        // before it shows.
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edittext_email) != null);
        Dialog email = ShadowDialog.getLatestDialog();
        EditText field = email.findViewById(R.id.edittext_email);
        field.setText("new@example");
        email.findViewById(R.id.button_confirm).performClick();
        // An address without a domain dot is refused: the dialog stays open.
        assertTrue(email.isShowing());
        field.setText("new@example.com");
        email.findViewById(R.id.button_confirm).performClick();

        View conditions = app.await(IndividualConditionsController.class).getView();
        // Two checkboxes: the conditions and the insurance policy.
        app.until(() -> conditions.findViewById(R.id.button_send_code).isShown() && views(conditions, R.id.checkbox).size() == 2);
        // The confirmed e-mail was saved on the customer before the conditions were requested.
        assertTrue(BackendStandIn.body(app.backend.last("PUT customer")).contains("new@example.com"));
        assertTrue(BackendStandIn.body(app.backend.last("POST requestOIU")).contains("ins-1"));
        assertTrue(text(conditions, R.id.textview_offer).startsWith("Оферта"));
        app.activity.onBackPressed(); // leaving is asked about first
        // Dismissing the question keeps the conditions screen on top.
        assertEquals(app.activity.getString(R.string.are_your_sure_you_want_to_cancel_loan), message());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(app.top() instanceof IndividualConditionsController);
        views(conditions, R.id.checkbox).get(0).performClick();
        assertFalse(conditions.findViewById(R.id.button_send_code).isEnabled()); // the insurance policy is not ticked yet
        views(conditions, R.id.checkbox).get(1).performClick();
        assertTrue(conditions.findViewById(R.id.button_send_code).isEnabled());
        app.click(R.id.button_send_code);
        app.await(SignIndividualConditionsController.class);
    }

    @Test
    public void conditionsSignedBySmsFinishWithTheQuiz() {
        BackendStandIn backend = StandIns.start();
        backend.setLoanState(BackendStandIn.LoanState.APPROVED);
        // The quiz is enabled for loan taking only, so it is fetched when signing opens and shown
        // after the finish screen.
        backend.setting("nps_quiz_enabled", true);
        backend.setting("nps_quiz_client_actions", "{\"loan_taking\":true,\"pay\":false,\"prolongation\":false}");
        AppRun app = openApprovedOffer();
        // One checkbox suffices here, as no insurance is set up.
        app.click(R.id.button_continue); // the card is on the application already

        View conditions = app.await(IndividualConditionsController.class).getView();
        app.until(() -> conditions.findViewById(R.id.button_send_code).isShown());
        assertFalse(conditions.findViewById(R.id.button_send_code).isEnabled());
        views(conditions, R.id.checkbox).get(0).performClick();
        app.click(R.id.button_send_code);

        app.await(SignIndividualConditionsController.class);
        // Opening the signing screen both requests the SMS code and fetches the quiz.
        app.until(() -> app.backend.count("GET loans/code") == 1 && app.backend.count("GET quiz") == 1);
        app.type(R.id.edittext_sign_code, BackendStandIn.WRONG_CODE);
        app.click(R.id.button_sign);
        View resend = app.top().getView().findViewById(R.id.button_resend_code);
        app.until(() -> resend.isShown()); // refused: back to resending, on the same screen, for another try
        assertTrue(app.top() instanceof SignIndividualConditionsController);
        app.type(R.id.edittext_sign_code, BackendStandIn.SMS_CODE_5);
        // Sign was tapped for the wrong code, so the debounce has to pass first.
        clickAgain(app, R.id.button_sign);

        View done = app.await(OperationCompleteController.class).getView();
        assertEquals(app.activity.getString(R.string.loan_accepted_title), text(done, R.id.textview_title));
        app.click(R.id.button_continue);
        ViewGroup dialogs = app.activity.findViewById(R.id.dialog_container);
        // The quiz opens in the activity's dialog container, not as a Dialog; later postpones it.
        app.until(() -> dialogs.findViewById(R.id.button_later) != null);
        dialogs.findViewById(R.id.button_later).performClick();
        View loan = app.await(PdlDetailedLoanController.class).getView(); // the empty home routes to the loan just taken
        // The due date is 30 days from today in dd.MM.yyyy, which the loan's duration line must
        // end with.
        String due = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        app.until(() -> "15 000 ₽".equals(text(loan, R.id.textview_sum)) && text(loan, R.id.textview_loan_duration).endsWith(due)); // as signed
    }

    @Test
    public void signingRefusedByTheServerDropsTheApplicationAndGoesHome() {
        StandIns.start().setLoanState(BackendStandIn.LoanState.APPROVED);
        AppRun app = openApprovedOffer();
        app.click(R.id.button_continue);
        View conditions = app.await(IndividualConditionsController.class).getView();
        app.until(() -> conditions.findViewById(R.id.button_send_code).isShown());
        views(conditions, R.id.checkbox).get(0).performClick();
        app.click(R.id.button_send_code);
        app.await(SignIndividualConditionsController.class);
        // The next accept call fails with this message, so the dialog shows it.
        app.backend.failOnce("POST loans/accept", 390, "Заявка больше не действует");
        app.type(R.id.edittext_sign_code, BackendStandIn.SMS_CODE_5);
        app.click(R.id.button_sign);
        app.until(() -> "Заявка больше не действует".equals(message()));
        app.backend.setLoanState(BackendStandIn.LoanState.NONE); // the server has dropped it; the app's cached copy must go too
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        app.await(EmptyLoanController.class);
    }

    /** Logs in (stand-in loan state NONE) and asks for a loan on the empty home. */
    private static AppRun openNewLoan() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        app.click(R.id.button_get_loan);
        app.await(NewLoanController.class);
        // The max-sum text fills in once the loan constraints arrive; sliding earlier could act on
        // an empty slider.
        app.until(() -> text(app.top().getView(), R.id.textview_maxsum).length() > 0); // the constraints are in
        return app;
    }

    /** Logs in with an approved application and opens its one offer. */
    private static AppRun openApprovedOffer() {
        AppRun app = AppRun.launch().logIn();
        View home = app.await(ApplicationLoanController.class).getView();
        // The top button shows once the application has loaded; it opens the approved products.
        app.until(() -> home.findViewById(R.id.button_top).isShown());
        app.click(R.id.button_top);
        app.await(ApprovedProductsController.class);
        // The create-loan button exists only after the products load.
        app.until(() -> app.top().getView().findViewById(R.id.button_create_loan) != null);
        app.click(R.id.button_create_loan);
        View offer = app.await(ApprovedProductController.class).getView();
        // The percents text fills once the offer is computed, so continue acts on a loaded offer.
        app.until(() -> text(offer, R.id.textview_percents).length() > 0); // the product's calculator is in
        return app;
    }

    /** Clicks the button once its 750 ms debounce has passed since the last click. */
    private static void clickAgain(AppRun app, int id) {
        // One second of looper time passes the 750 ms debounce and runs anything posted meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click(id);
    }

    private static void slide(AppRun app, int progress) {
        ((android.widget.SeekBar) app.top().getView().findViewById(R.id.seekbar_sum)).setProgress(progress);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on top, or null. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The views with the id under the root, in drawing order. */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root itself counts, then each child subtree depth-first, parent before children.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return found;
    }

    /** The radio button of the first card row whose layout has the id (bank card or Fast card row, or bank group). */
    private static View radio(View root, int rowId) {
        // A radio's parent is its row, so the parent's id tells bank cards, the Fast card and the
        // bank group apart.
        for (View radio : views(root, R.id.radiobutton_choose)) if (((View) radio.getParent()).getId() == rowId) return radio;
        throw new AssertionError("no row " + rowId);
    }

    /** Taps the link of the first text under the root that contains the label. */
    private static void tapLink(View root, String label) {
        for (View view : views(root, R.id.textview_name)) {
            CharSequence text = ((TextView) view).getText();
            if (text.toString().contains(label) && text instanceof Spanned) {
                ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
                // Idling the main looper runs the work the tap posted before the test checks its
                // requests.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no matching text is Spanned, so a missing link fails with its label.
        throw new AssertionError("no link " + label);
    }
}
