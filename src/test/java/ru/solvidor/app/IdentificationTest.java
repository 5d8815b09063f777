/*
 * Drives the app's identification flow end to end under Robolectric and checks both the screens
 * reached and the requests the backend recorded. Each test sets the backend up, logs in through
 * AppRun and then waits on controllers with await and until. Requests are looked up by "METHOD
 * path" keys through count, last and body. The helpers at the end read the shared app field, so
 * they work only after a test or newClientOnAgreements has launched the app. The main looper is
 * idled after UI actions so that posted work runs before the assertions read the views.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import ru.solvidor.app.controller.esia_web_view.EsiaWebViewController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.uprid_registration.approve_documents.ApproveDocumentsController;
import ru.solvidor.app.controller.uprid_registration.esia_smev_form.EsiaSmevFormController;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.SocketStandIn;
import ru.solvidor.app.stub.StandIns;
import ru.solvidor.app.widget.MaskedTextInputLayout;

/**
 * A new client accepts the identification agreements and identifies by hand (SMEV) or through
 * the Gosuslugi (ESIA) login page, whose redirect is caught in the web view; an expired identification leads
 * back to the agreements. Correcting the data, going on without Gosuslugi and the duplicate-user
 * stop need the long form filled first and are in {@link LongFormTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentificationTest {

    /**
     * Payload of the socket's ESIA success event; the prefilled form shows its surname and
     * passport number but leaves its SNILS empty.
     */
    private static final String ESIA_DATA = "{\"first_name\":\"Иван\",\"patronymic\":\"Иванович\",\"surname\":\"Петров\","
            + "\"gender\":1,\"ind_series\":\"4510\",\"ind_number\":\"123456\",\"snils\":\"112-233-445 95\"}";

    /**
     * JUnit builds a new instance for each test method, so every test starts its backend here and
     * configures it before AppRun.launch().
     */
    private final BackendStandIn backend = StandIns.start();
    /**
     * Null until a test or newClientOnAgreements launches the app; tick, field, set and answer all
     * dereference it.
     */
    private AppRun app;

    @Test
    public void manualPathSignsAgreementsAndSendsIdentityData() {
        View screen = newClientOnAgreements();
        View manual = screen.findViewById(R.id.button_enter_manually);
        // The manual button stays disabled until every required agreement row is ticked; with two
        // rows, ticking row 0 alone is not enough.
        assertFalse(manual.isEnabled());
        tick(0);
        assertFalse("one required agreement left", manual.isEnabled());
        tick(1);
        assertTrue(manual.isEnabled() && screen.findViewById(R.id.button_enter_via_gos).isEnabled());
        // Going on signs the ticked agreements first, which the signedAgreements check below
        // relies on.
        app.click(R.id.button_enter_manually);

        RadioGroup gender = app.await(SmevFormController.class).getView().findViewById(R.id.radiogroup_gender);
        // The form fills from stored data asynchronously, so the test polls for the checked gender
        // button before asserting anything else.
        app.until(() -> gender.getCheckedRadioButtonId() == R.id.radiobutton_male); // the stored data is shown
        // Set comparison, so the order in which the two agreements were signed does not matter.
        assertEquals(new HashSet<>(Arrays.asList("agr-pd", "agr-asp")), backend.signedAgreements());
        assertEquals(1, backend.count("GET user/SMEVAvailable"));
        set(R.id.maskedtextinputlayout_lastname, "Petrov");
        // The lastname mask drops Latin letters, so typing "Petrov" leaves the field empty.
        assertEquals("Latin letters are filtered out", "", field(R.id.maskedtextinputlayout_lastname).getText());
        set(R.id.maskedtextinputlayout_lastname, "Петров");
        set(R.id.maskedtextinputlayout_firstname, "Иван");
        set(R.id.maskedtextinputlayout_passport_series, "4510");
        set(R.id.maskedtextinputlayout_passport_number, "123456");
        set(R.id.maskedtextinputlayout_snils, "112-233-445 96");
        View next = app.top().getView().findViewById(R.id.button_next);
        // The SNILS check number comes from weights 9 down to 1 on the first nine digits:
        // 1·9+1·8+2·7+2·6+3·5+3·4+4·3+4·2+5·1 = 95, so the ending 96 fails and ending 95 passes.
        assertFalse("SNILS checksum fails", next.isEnabled());
        assertNotNull(field(R.id.maskedtextinputlayout_snils).getError());
        set(R.id.maskedtextinputlayout_snils, "");
        // Types the raw digits key by key so that the mask, not the test, inserts the dashes and
        // the space.
        AppRun.typeKeys(field(R.id.maskedtextinputlayout_snils).getEditText(), "11223344595");
        assertEquals("112-233-445 95", field(R.id.maskedtextinputlayout_snils).getText());
        assertTrue(next.isEnabled());
        // The stored data checked the male button; switching to female is what makes the request
        // carry gender 1.
        app.click(R.id.radiobutton_female);
        app.click(R.id.button_next);

        app.await(NewLoanController.class);
        // Parses the body of the last recorded manual-channel request, which is the one the next
        // button sent.
        JsonObject sent = json("POST user/verifySMEVData");
        assertEquals("Петров", sent.get("surname").getAsString());
        assertEquals("4510", sent.get("ind_series").getAsString());
        assertEquals("123456", sent.get("ind_number").getAsString());
        assertEquals(1, sent.get("gender").getAsInt());
    }

    @Test
    public void gosuslugiLoginPrefillsFormAndSendsItUnchangedOnEsiaChannel() throws InterruptedException {
        WebView web = openEsiaPage();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The login page is loaded from the backend's own web/esia address.
        assertEquals(backend.baseUrl() + "web/esia", shadowOf(web).getLastLoadedUrl());
        // The redirect request tells the backend which address the app expects back, and the web
        // view client watches for that address below.
        assertTrue(body("POST esia/redirect").contains("https://lender.example"));
        // Each test finishes the page load before simulating a redirect, just as the web view
        // would.
        client.onPageFinished(web, backend.baseUrl() + "web/esia");
        // Returning false leaves other hosts, such as the login page itself, to load in the web
        // view.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://esia.example/login"));
        // The redirect prefix is matched ignoring case, and the code parameter "abc" is passed on
        // to GET authentication.
        assertTrue("prefix match ignores case", client.shouldOverrideUrlLoading(web, "HTTPS://Lender.Example?code=abc"));
        app.until(() -> backend.count("GET authentication") == 1);
        assertEquals("abc", backend.last("GET authentication").getRequestUrl().queryParameter("code"));
        // Waits up to 5000 ms for the app's socket connection before emitting, because an event
        // sent earlier would have no listener.
        assertTrue(StandIns.socket().awaitClient(5000));
        StandIns.emit(SocketStandIn.ESIA_SUCCESS, ESIA_DATA);

        app.await(EsiaSmevFormController.class);
        assertEquals("Петров", field(R.id.maskedtextinputlayout_lastname).getText());
        assertEquals("123456", field(R.id.maskedtextinputlayout_passport_number).getText());
        // The form leaves SNILS empty even though ESIA_DATA carries one, so the test types it
        // before pressing next.
        assertEquals("SNILS is always typed anew", "", field(R.id.maskedtextinputlayout_snils).getText());
        set(R.id.maskedtextinputlayout_snils, "112-233-445 95");
        app.click(R.id.button_next);

        app.await(NewLoanController.class);
        // Data left unchanged goes only to the ESIA channel.
        assertEquals(1, backend.count("POST esia/verifySMEVData"));
        assertEquals(0, backend.count("POST user/verifySMEVData"));
        assertEquals("no fallback poll", 0, backend.count("GET esia/getESIAData"));
        // The new loan screen replaces the whole identification stack instead of stacking on it.
        assertEquals("the new loan becomes the root", 1, app.activity.getRouter().getBackstackSize());
    }

    @Test
    public void gosuslugiErrorRedirectClosesPageAndResultIsPolledWithoutRealTimeEvent() {
        WebView web = openEsiaPage();
        // The URL passed to onPageFinished is arbitrary, because only the later redirect is
        // inspected.
        shadowOf(web).getWebViewClient().onPageFinished(web, "page");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://lender.example?error=access_denied");
        // An error parameter of access_denied maps to its own message, and confirming it closes
        // the page and returns to the agreements.
        assertEquals(app.activity.getString(R.string.error_esia_access_denied), answer(DialogInterface.BUTTON_POSITIVE));
        app.await(ApproveDocumentsController.class);
        app.activity.onBackPressed();
        // Back on the agreements asks whether to cancel registration, and the negative button
        // keeps the user on the screen.
        assertEquals(app.activity.getString(R.string.do_you_want_to_cancel_registration), answer(DialogInterface.BUTTON_NEGATIVE));

        app.click(R.id.button_enter_via_gos);
        WebView again = app.await(EsiaWebViewController.class).getView().findViewById(R.id.webview);
        // The first pass through openEsiaPage already signed the agreements, and going back to
        // Gosuslugi does not sign them again.
        assertEquals("agreements are signed once per screen", 1, backend.count("POST user/signCommonAgreements"));
        shadowOf(again).getWebViewClient().onPageFinished(again, "page");
        shadowOf(again).getWebViewClient().shouldOverrideUrlLoading(again, "https://lender.example?code=xyz");
        app.until(() -> backend.count("GET authentication") == 1);
        // No socket event follows this login, so advancing the clock 61 seconds makes the app
        // fetch the result once through GET esia/getESIAData.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        app.await(EsiaSmevFormController.class);
        assertEquals(1, backend.count("GET esia/getESIAData"));

        set(R.id.maskedtextinputlayout_lastname, "Сидоров");
        set(R.id.maskedtextinputlayout_snils, "112-233-445 95");
        app.click(R.id.button_next);
        app.await(NewLoanController.class);
        // Once the prefilled surname is edited, the data goes through the manual channel and the
        // ESIA channel gets nothing.
        assertEquals("edited data goes to the SMEV channel", "Сидоров", json("POST user/verifySMEVData").get("surname").getAsString());
        assertEquals(0, backend.count("POST esia/verifySMEVData"));
    }

    @Test
    public void expiredIdentificationOnNewLoanLeadsBackToAgreementsAndBackCancelsRegistration() {
        // A UPRID-identified user with strategy "2" starts on the empty loan screen, and asking
        // for a loan there returns the expired-identification error.
        backend.setIdentifyType("UPRID");
        app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        backend.setStrategy("2");
        app.click(R.id.button_get_loan);
        assertEquals(app.activity.getString(R.string.error_uprid_expired), answer(DialogInterface.BUTTON_POSITIVE));
        app.await(ApproveDocumentsController.class);
        // The agreements screen becomes the only entry on the back stack, so back cannot return to
        // the loan screens.
        assertEquals(1, app.activity.getRouter().getBackstackSize());

        app.activity.onBackPressed();
        // Confirming the cancel logs the user out, which the isAuthorized check below verifies.
        answer(DialogInterface.BUTTON_POSITIVE);
        app.await(MainController.class);
        assertFalse(FastMoneyApplication.getInjection().getLocalPreferences().isAuthorized());
    }

    @Test
    public void expiredIdentificationOnLoanConditionsLeadsBackToAgreements() {
        backend.setIdentifyType(null);
        backend.setSmevStatus(3);
        // Here the expiry arrives as error code 1021 from settings/tranche while the new loan
        // screen loads its conditions.
        backend.fail("settings/tranche", 1021, "УПРИД истёк");
        app = AppRun.launch().logIn();
        app.await(NewLoanController.class);
        assertEquals(app.activity.getString(R.string.error_uprid_expired), answer(DialogInterface.BUTTON_POSITIVE));
        app.await(ApproveDocumentsController.class);
        assertEquals(1, app.activity.getRouter().getBackstackSize());
    }

    /** Logs in as a client with no identification and waits for the agreements screen and its two rows. */
    private View newClientOnAgreements() {
        backend.setIdentifyType(null);
        backend.setStrategy("1");
        app = AppRun.launch().logIn();
        View screen = app.await(ApproveDocumentsController.class).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerview_agreements);
        // Waits for both rows because tick reaches them by child index 0 and 1, and rows that are
        // not yet drawn would be null.
        app.until(() -> list.getChildCount() == 2);
        return screen;
    }

    /** Ticks both agreements, goes on via Gosuslugi and returns the login page's web view. */
    private WebView openEsiaPage() {
        newClientOnAgreements();
        tick(0);
        tick(1);
        app.click(R.id.button_enter_via_gos);
        return app.await(EsiaWebViewController.class).getView().findViewById(R.id.webview);
    }

    /**
     * Clicks the row's checkbox and idles the main looper so the buttons' enabled state is updated
     * before the caller asserts.
     */
    private void tick(int row) {
        RecyclerView list = app.top().getView().findViewById(R.id.recyclerview_agreements);
        list.getChildAt(row).findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the field up on the controller on top, so it always reads the screen currently shown.
     */
    private MaskedTextInputLayout field(int id) {
        return app.top().getView().findViewById(id);
    }

    private void set(int id, String text) {
        // Idling after setText lets the mask, the filters and the validation run before the next
        // assertion.
        field(id).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String body(String call) {
        // Body of the latest request recorded under that key; earlier ones are not consulted.
        return BackendStandIn.body(backend.last(call));
    }

    private JsonObject json(String call) {
        return JsonParser.parseString(body(call)).getAsJsonObject();
    }

    /** Waits for a message dialog, presses its button and returns its message. */
    private String answer(int button) {
        // The dialog can appear only after background work, so the test polls for it to be showing
        // before reading it.
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click because pressing the button dismisses the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }
}
