/*
 * Drives the new-loan screen end to end through AppRun against a BackendStandIn, waiting with
 * until for a condition and with await for a controller on top. Each test reaches
 * NewLoanController, either through openNewLoan from the empty home or through the refinance
 * button. It then sets the sliders and the income field and checks both the visible labels and the
 * recorded PUT customer and POST loans bodies. In the failOnce cases POST loans first answers with
 * an error code and message. After the screen's dialog is handled, the tests expect two POST loans
 * in all.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.StandIns;
import ru.solvidor.app.widget.MaskedTextInputLayout;

/**
 * The loan request of a fully identified user from the empty home (sum and days
 * sliders, income, concession), the application and its finish screen, the SNILS and agreements the
 * server may ask for before it takes the application, and the refinancing request from an active loan.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLoanTest {

    /**
     * Checks the slider bounds and defaults, that a too-low income stops the request before
     * anything is sent, and that a valid request saves the income, signs the concession agreement
     * and posts the chosen amount and term.
     */
    @Test
    public void fullIdUserFillsRequestAppliesAndFinishes() {
        AppRun app = openNewLoan();
        // Labels are compared as digits only, so separators or currency signs in the formatted
        // text do not matter.
        assertEquals("1000", digits(app, R.id.textview_minsum));
        assertEquals("30000", digits(app, R.id.textview_maxsum));
        assertEquals("30", digits(app, R.id.textview_days)); // days default to the longest term
        assertFalse(app.top().getView().findViewById(R.id.textview_max_sum_without_documents).isShown()); // no scans hint
        slide(app, R.id.seekbar_sum, 38); // 1000 + 38 × 500
        slide(app, R.id.seekbar_days, 7); // 7 + 7
        // The labels are read straight after setProgress with no wait, so they follow the seek
        // bar's change callback.
        assertEquals("20000", digits(app, R.id.textview_totalsum));
        assertEquals("14", digits(app, R.id.textview_days));

        MaskedTextInputLayout income = app.top().getView().findViewById(R.id.maskedinputlayout_monthly_payment);
        income.getEditText().setText("500"); // below the 1000 minimum: the field says so and nothing is sent
        app.click(R.id.button_apply);
        // The error appears after the click is handled, so the test waits for it before checking
        // that neither the income save nor the loan request went out.
        app.until(() -> income.getError() != null);
        assertEquals(0, app.backend.count("PUT customer") + app.backend.count("POST loans"));

        income.getEditText().setText("65000");
        app.top().getView().findViewById(R.id.checkbox_concession).performClick();
        // A plain click here would fall inside the debounce window opened by the first apply click
        // and be dropped.
        clickAgain(app, R.id.button_apply);
        View done = app.await(OperationCompleteController.class).getView();
        assertEquals(app.activity.getString(R.string.loan_queried_title), text(done, R.id.textview_title));
        // The income travels as a bare number in the customer body, and the ticked checkbox shows
        // up as the signed agreement agr-concession.
        assertTrue(BackendStandIn.body(app.backend.last("PUT customer")).contains("\"MonthlyIncome\":65000"));
        assertTrue(app.backend.signedAgreements().contains("agr-concession"));
        String loan = BackendStandIn.body(app.backend.last("POST loans"));
        // The loan body is also the assertion message, so a failure prints what was actually sent.
        assertTrue(loan, loan.contains("\"amount\":20000") && loan.contains("\"term\":14") && loan.contains("\"isRefinancing\":false"));

        // Continue on the finish screen leads back to the empty home.
        app.click(R.id.button_continue);
        app.await(EmptyLoanController.class);
    }

    /**
     * A 411 answer to the first POST loans opens a SNILS dialog. The test walks through both
     * validation errors, then enters a valid number and expects it saved with dashes and the loan
     * posted again.
     */
    @Test
    public void serverAskingForSnilsGetsItAndTakesTheApplication() {
        AppRun app = openNewLoan();
        app.backend.failOnce("POST loans", 411, "Укажите СНИЛС");
        app.click(R.id.button_apply);
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText snils = dialog.findViewById(R.id.edittext_snils_dialog);
        TextInputLayout layout = dialog.findViewById(R.id.inputlayout_snils);

        snils.setText("123-45"); // too short
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.activity.getString(R.string.error_snils_length), String.valueOf(layout.getError()));
        snils.setText("111-111-111-11"); // one digit repeated
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.activity.getString(R.string.error_snils_easy), String.valueOf(layout.getError()));
        // Both invalid entries leave the dialog open, so validation runs before the dialog closes.
        assertTrue(dialog.isShowing());

        snils.setText("");
        // The digits are typed key by key rather than set, and the saved value 112-233-445-95
        // shows that the field inserts the dashes itself.
        AppRun.typeKeys(snils, "11223344595");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.await(OperationCompleteController.class);
        assertTrue(BackendStandIn.body(app.backend.last("PUT customer")).contains("112-233-445-95"));
        // One refused POST loans plus the retry after the SNILS is saved.
        assertEquals(2, app.backend.count("POST loans"));
    }

    /**
     * A 410 answer opens an agreements panel inside dialog_container rather than a system dialog.
     * Its apply button stays disabled until every checkbox is ticked.
     */
    @Test
    public void serverAskingForAgreementsGetsThemSignedAndTakesTheApplication() {
        AppRun app = openNewLoan();
        app.backend.failOnce("POST loans", 410, "Подпишите согласия");
        app.click(R.id.button_apply);
        // The container belongs to the activity layout and is looked up once; its content arrives
        // later, hence the wait for a checkbox inside it.
        ViewGroup dialog = app.activity.findViewById(R.id.dialog_container);
        app.until(() -> dialog.findViewById(R.id.checkbox_agreement) != null);
        View apply = dialog.findViewById(R.id.button_apply);
        assertFalse(apply.isEnabled());
        tickAll(dialog);
        assertTrue(apply.isEnabled());
        apply.performClick();

        app.await(OperationCompleteController.class);
        String body = BackendStandIn.body(app.backend.last("PUT customer"));
        // AgrFZ230 goes in the customer body with updatePdn true while AgrPDN does not, yet AgrPDN
        // still ends up among the signed agreements.
        assertTrue(body, body.contains("AgrFZ230") && !body.contains("AgrPDN") && body.contains("\"updatePdn\":true"));
        assertTrue(app.backend.signedAgreements().contains("AgrPDN"));
        assertEquals(2, app.backend.count("POST loans"));
    }

    /**
     * Error codes 405 and 406 each show their own dialog text, the form stays on top and no
     * application is created.
     */
    @Test
    public void officeErrorsAreToldInTheirOwnWords() {
        AppRun app = openNewLoan();
        MaskedTextInputLayout income = app.top().getView().findViewById(R.id.maskedinputlayout_monthly_payment);
        income.getEditText().setText("70000");
        app.backend.failOnce("POST loans", 405, "Нет ДМЛ");
        app.click(R.id.button_apply);
        // message() is null until a showing dialog exists, so the equals check simply keeps
        // waiting.
        app.until(() -> app.activity.getString(R.string.unknown_dml_office_error).equals(message()));
        ShadowDialog.getLatestDialog().dismiss();

        income.getEditText().setText("80000"); // changed after the saved one: sent again with the retry
        app.backend.failOnce("POST loans", 406, "Нет документов");
        clickAgain(app, R.id.button_apply);
        // The expected text is go_office_pattern formatted with an empty argument.
        String office = app.activity.getString(R.string.go_office_pattern, "");
        app.until(() -> office.equals(message()));
        assertTrue(app.top() instanceof NewLoanController);
        assertTrue(app.backend.createdApplications().isEmpty());
        // The last customer save holds 80000, so the retry resent the income changed after the
        // 70000 one.
        assertTrue(BackendStandIn.body(app.backend.last("PUT customer")).contains("\"MonthlyIncome\":80000"));
    }

    /**
     * Sets the backend to an active loan with refinancing enabled and opens the form from the loan
     * details. It checks the debt, the warning and the sum-to-enrol panel against the sum slider,
     * then that the application is flagged as refinancing.
     */
    @Test
    public void refinancingShowsDebtAndTheSumToEnrol() {
        StandIns.start().setLoanState(BackendStandIn.LoanState.ACTIVE_PDL);
        StandIns.start().setRefinancing(true);
        StandIns.start().setting("is_enable_refinance_installment", true);
        AppRun app = AppRun.launch().logIn();
        app.await(PdlDetailedLoanController.class);
        app.until(() -> app.top().getView().findViewById(R.id.button_refinance).isShown());
        app.click(R.id.button_refinance);
        app.await(NewLoanController.class);
        app.until(() -> app.top().getView().findViewById(R.id.infoview_debt).isShown());
        assertTrue(app.top().getView().findViewById(R.id.textview_refinance_warning).isShown());
        assertEquals("3000", digits(app, R.id.textview_minsum)); // refinance_min_sum
        slide(app, R.id.seekbar_sum, 34); // 3000 + 34 × 500 = 20000 against a debt of 12400
        assertTrue(app.top().getView().findViewById(R.id.infoview_sum_to_enrollment).isShown());
        // Digits only: 20000 minus the 12400 debt leaves 7600 to enrol.
        assertTrue(allText(app.top().getView().findViewById(R.id.infoview_sum_to_enrollment)).replaceAll("\\D", "").contains("7600"));
        slide(app, R.id.seekbar_sum, 10); // 8000: below the debt, nothing to enrol
        assertFalse(app.top().getView().findViewById(R.id.infoview_sum_to_enrollment).isShown());

        MaskedTextInputLayout income = app.top().getView().findViewById(R.id.maskedinputlayout_monthly_payment);
        app.until(() -> !income.getText().isEmpty()); // the income is loaded, as a person sees before applying
        app.click(R.id.button_apply);
        app.await(OperationCompleteController.class);
        assertTrue(BackendStandIn.body(app.backend.last("POST loans")).contains("\"isRefinancing\":true"));
    }

    /** Logs in (stand-in loan state NONE) and asks for a loan on the empty home; waits for the user's income. */
    private static AppRun openNewLoan() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        app.click(R.id.button_get_loan);
        app.await(NewLoanController.class);
        // Waiting for the prefilled 50000 means the customer data has loaded before a test edits
        // the form.
        app.until(() -> ((MaskedTextInputLayout) app.top().getView().findViewById(R.id.maskedinputlayout_monthly_payment))
                .getEditText().getText().toString().equals("50000"));
        return app;
    }

    /** Clicks the button once its 750 ms debounce has passed since the last click. */
    private static void clickAgain(AppRun app, int id) {
        // idleFor moves the main looper's clock on by a second and runs whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click(id);
    }

    /**
     * Sets the progress directly, without touch events; the tests show the screen's labels follow
     * it.
     */
    private static void slide(AppRun app, int id, int progress) {
        ((SeekBar) app.top().getView().findViewById(id)).setProgress(progress);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only the digits of a label, so a sum shown with thousands separators still reads as
     * 30000.
     */
    private static String digits(AppRun app, int id) {
        return text(app.top().getView(), id).replaceAll("\\D", "");
    }

    /** The texts of every TextView under the view, joined. */
    private static String allText(View view) {
        // Each TextView's text gets a trailing space, so the texts of neighbouring views do not
        // run together.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder text = new StringBuilder();
        // Walks every child of a group depth first; views that are neither text nor groups add
        // nothing.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(allText(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    /** The message of the dialog on top, or null. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, when the latest one is dismissed, or when it has no
        // standard message view.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void tickAll(View view) {
        // Only unchecked boxes are clicked, because a click toggles; a box already ticked stays
        // ticked.
        if (view instanceof CheckBox && !((CheckBox) view).isChecked()) view.performClick();
        // The recursion reaches checkboxes nested at any depth under the dialog.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tickAll(((ViewGroup) view).getChildAt(i));
    }
}
