/*
 * Robolectric tests for the loan insurance screens reached from an approved loan offer.
 * openInsuranceInfo takes a fresh app through login, the application screen, the offers list and
 * the offer, then opens the insurance notice dialog and follows its link to the info screen. If
 * the offer is already on top, it skips straight to the notice. From the info screen the tests
 * move to the product list, its conditions screen and the rules page. productRow, text, dialogText
 * and press read rows and dialogs through Robolectric's latest-dialog shadow, and each test
 * configures the backend held by its own AppRun.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ru.solvidor.app.controller.approved_product.ApprovedProductController;
import ru.solvidor.app.controller.approved_products.ApprovedProductsController;
import ru.solvidor.app.controller.home.existing_loan.application.ApplicationLoanController;
import ru.solvidor.app.controller.insurance.conditions.InsuranceConditionsController;
import ru.solvidor.app.controller.insurance.info.InsuranceInfoController;
import ru.solvidor.app.controller.insurance.products.InsuranceProductsController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.BackendStandIn.LoanState;

/**
 * Loan insurance, reached from the approved offer through its insurance notice: read about it, choose or refuse
 * a product, one product's conditions, the insurance rules in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    @Test
    public void chosenProductGoesBackToTheOfferAndIntoTheConditionsRequest() {
        // Uses the backend's default insurance list, whose first product costs a fixed 300 ₽.
        AppRun app = openInsuranceInfo(AppRun.launch());
        assertTrue(text(app.top().getView(), R.id.textview_content).contains("Страховая компания погасит заём"));

        app.click(R.id.button_variants);
        View row = productRow(app, 0);
        assertEquals("Страхование жизни (300 ₽)", text(row, R.id.textview_insurance_product));
        // No product in this list starts out selected.
        assertFalse(((CompoundButton) row.findViewById(R.id.radiobutton_product)).isChecked());

        row.findViewById(R.id.button_product_conditions).performClick();
        View conditions = app.await(InsuranceConditionsController.class).getView();
        // The insured sum in the check below comes from 0.8 % of 15 000 being 120 ₽ a day, times
        // 30 days making 3 600 ₽, giving 15 000 + 3 600 = 18 600 ₽; the pattern's \S+ accepts any
        // word form for days.
        assertEquals("Страхование жизни", text(conditions, R.id.textview_title));
        // the offer's largest sum and term: 15 000 ₽ plus 0.8 % a day for 30 days
        assertTrue(text(conditions, R.id.textview_conditions).matches(
                "(?s)Стоимость: 300 ₽\nСтраховая сумма: 18 600 ₽\nСрок страхования: 30 \\S+\nСтраховая сумма равна сумме займа"));
        // Back returns to the product list with its selection state intact.
        app.activity.onBackPressed();

        productRow(app, 0).findViewById(R.id.radiobutton_product).performClick();
        app.click(R.id.button_continue);
        View offer = app.await(ApprovedProductController.class).getView();
        assertEquals("Страховка включена", text(offer, R.id.textview_insurance_conditions));
        // Continuing on the offer sends requestOIU, whose body is expected to carry the chosen
        // product's id "ins-1".
        app.click(R.id.button_continue);
        app.until(() -> app.backend.count("POST requestOIU") == 1);
        assertTrue(BackendStandIn.body(app.backend.last("POST requestOIU")).contains("\"insuranceId\":\"ins-1\""));
    }

    @Test
    public void refusalIsConfirmedAndItsCancelSelectsTheDefaultProduct() {
        AppRun app = AppRun.launch();
        // Two products are set before login: one with a fixed sum only and one with a percent
        // only, and only the second is marked default.
        app.backend.setInsurance("[{'IdFO':'ins-1','insuranceprod':'Жизнь','InsurancePercent':null,'InsuranceFixSum':300.0,"
                + "'InsuranceDefault':false,'Description':'Жизнь и здоровье'},{'IdFO':'ins-2','insuranceprod':'Работа',"
                + "'InsurancePercent':2.5,'InsuranceFixSum':null,'InsuranceDefault':true,'Description':'Потеря работы'}]");
        openInsuranceInfo(app);
        app.click(R.id.button_variants);
        // The default product is preselected in the list.
        assertTrue(((CompoundButton) productRow(app, 1).findViewById(R.id.radiobutton_product)).isChecked());

        // percent product: its conditions give the percent
        productRow(app, 1).findViewById(R.id.button_product_conditions).performClick();
        // The percent product's cost is shown as a percent with two decimals and a comma, so 2.5
        // becomes "2,50%".
        assertTrue(text(app.await(InsuranceConditionsController.class).getView(), R.id.textview_conditions)
                .startsWith("Стоимость: 2,50% от суммы\n"));
        app.activity.onBackPressed();

        // "no insurance": cancelled, then confirmed
        app.click(R.id.textview_risk_liabilities);
        assertEquals(app.activity.getString(R.string.label_are_you_shure_no_insurance), dialogText());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the confirmation keeps the product list open.
        assertTrue(app.top() instanceof InsuranceProductsController);
        app.click(R.id.textview_risk_liabilities);
        press(DialogInterface.BUTTON_POSITIVE);
        View offer = app.await(ApprovedProductController.class).getView();
        // Confirming returns to the offer with no insurance chosen.
        assertEquals("Без страховки", text(offer, R.id.textview_insurance_conditions));

        // with "no insurance" kept, continue asks again; its cancel falls back to the default product
        openInsuranceInfo(app);
        app.click(R.id.button_variants);
        // With "no insurance" kept, the default product is no longer preselected when the list
        // reopens.
        assertFalse(((CompoundButton) productRow(app, 1).findViewById(R.id.radiobutton_product)).isChecked());
        app.click(R.id.button_continue);
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the repeated question selects the default product again, and continuing then
        // includes insurance.
        assertTrue(((CompoundButton) productRow(app, 1).findViewById(R.id.radiobutton_product)).isChecked());
        app.click(R.id.button_continue);
        assertEquals("Страховка включена", text(app.await(ApprovedProductController.class).getView(),
                R.id.textview_insurance_conditions));
    }

    @Test
    public void rulesOpenDecodedInTheWebViewAfterAFailedTry() {
        AppRun app = openInsuranceInfo(AppRun.launch());
        // The first request for the policy documents fails with code 600, and its message is shown
        // unchanged in a dialog.
        app.backend.failOnce("user/commonAgreements/policy_docs", 600, "Сервис недоступен");
        app.click(R.id.textview_insurance_rules);
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Сервис недоступен", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);

        app.click(R.id.textview_insurance_rules);
        WebView web = app.await(WebViewController.class).getView().findViewById(R.id.webview);
        // The second try opens the rules in the web view, with the file path URL-encoded, so the
        // space and the Cyrillic letters are escaped.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(Uri.encode("/v1.5/static/Правила agr-ins-rules.pdf")));
        assertEquals("Правила страхования", app.activity.getTitle().toString());
    }

    /** From the approved application (logging in first when on the landing page): the offer, its insurance notice, the link. */
    private static AppRun openInsuranceInfo(AppRun app) {
        // Navigates only when the offer is not already on top, so the refusal test can reuse the
        // app that is already on its offer.
        if (app.top() == null || !(app.top() instanceof ApprovedProductController)) {
            // The loan state must be set before logIn so that the home screen shows the approved
            // application.
            app.backend.setLoanState(LoanState.APPROVED);
            app.logIn();
            View top = app.await(ApplicationLoanController.class).getView().findViewById(R.id.button_top);
            // Waits for the application's top button to be shown before clicking it.
            app.until(top::isShown);
            app.click(R.id.button_top);
            RecyclerView offers = app.await(ApprovedProductsController.class).getView().findViewById(R.id.recyclerview);
            app.until(() -> offers.getChildCount() > 0);
            // Opens the first offer once the list has drawn at least one row.
            offers.getChildAt(0).findViewById(R.id.button_create_loan).performClick();
            app.await(ApprovedProductController.class);
        }
        app.until(() -> app.top().getView().findViewById(R.id.textview_insurance_conditions).isShown());
        app.click(R.id.textview_insurance_conditions);
        // Opening the notice shows a dialog whose message is a Spanned text with a link.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        Spanned notice = (Spanned) message.getText();
        // Calls onClick on the first clickable span of the message, as tapping the link would, to
        // reach the info screen.
        notice.getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(message);
        app.await(InsuranceInfoController.class);
        return app;
    }

    /** The row of the product list on top, once the list is drawn. */
    private static View productRow(AppRun app, int position) {
        RecyclerView list = app.await(InsuranceProductsController.class).getView().findViewById(R.id.recyclerview_products);
        // Waits for the view holder to exist and for item animations to end, so the row returned
        // is the one finally laid out.
        app.until(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isAnimating());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // Reads the message through the dialog window's decor view, which works for any dialog
        // type, not only AlertDialog.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // a user's pause: the app's buttons take one click per 750 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
