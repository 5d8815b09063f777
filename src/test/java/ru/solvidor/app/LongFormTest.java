/*
 * Robolectric tests that fill the long form a client reaches from the new-loan screen. They check
 * the JSON the backend stores section by section, the rules each screen enforces, and the SMEV
 * code and error paths after the agreement list. Each test sets backend state first, then drives
 * the screens with helpers that set fields, pick dictionary items and FIAS suggestions, and press
 * save, which waits for the next controller. Real-time SMEV events go out through the socket with
 * emit, and dialogs are answered with answer, which returns their message for comparison with
 * resources. set, pick, pickAddress, tick and answer idle the main looper afterwards, so listeners
 * and posted work run before the next check.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.ConfirmSmsController;
import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.bank.BankConfirmSmsController;
import ru.solvidor.app.controller.edit_uprid_profile.contact_info.ContactInfoController;
import ru.solvidor.app.controller.edit_uprid_profile.documents_sign.DocumentSignController;
import ru.solvidor.app.controller.edit_uprid_profile.personal_info.PersonalInfoController;
import ru.solvidor.app.controller.edit_uprid_profile.registration_address.RegistrationAddressController;
import ru.solvidor.app.controller.edit_uprid_profile.residential_address.ResidentialAddressController;
import ru.solvidor.app.controller.edit_uprid_profile.work_address.WorkAddressController;
import ru.solvidor.app.controller.edit_uprid_profile.work_info.WorkInfoController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.SocketStandIn;
import ru.solvidor.app.stub.StandIns;
import ru.solvidor.app.widget.MaskedTextInputLayout;
import ru.solvidor.app.widget.TitledSpinner;

/**
 * The long form of a client whose identity data passed the SMEV check: personal and passport info,
 * registration, residential and work addresses (FIAS suggestions), contacts, work and income, then the signing
 * of its agreements and the SMS code (SDO or bank channel) that leads to the card choice. Also the identification
 * steps met on the way: correct data after a "wrong data" error, continue without Gosuslugi and the
 * duplicate-user stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LongFormTest {

    /**
     * Created with each test instance, so whatever a test sets on it at its start is in place
     * before AppRun launches the app.
     */
    private final BackendStandIn backend = StandIns.start();
    /**
     * Assigned by toPersonalInfo; view, field and the other screen helpers read it, so that must
     * run first.
     */
    private AppRun app;

    @Test
    public void longFormIsSavedSectionBySectionAndSmsCodeLeadsToCardChoice() {
        toDocumentSign();
        // longForm gives the whole form as stored so far, and each block below checks one section
        // of it.
        JsonObject form = JsonParser.parseString(backend.longForm()).getAsJsonObject();
        // The step value must be 6 once the agreement list is showing.
        assertEquals(6, form.get("step").getAsInt());
        JsonObject personal = form.getAsJsonObject("personal_info");
        assertEquals("nationality fixed to Russia", "RU", personal.get("birth_country").getAsString());
        assertEquals("MARRIED", personal.get("marital_status").getAsString());
        JsonObject registration = form.getAsJsonObject("registration_address");
        assertEquals("Москва", registration.get("registr_region").getAsString());
        assertEquals("postcode from the street suggestion", "125009", registration.get("registr_zip").getAsString());
        JsonObject residence = form.getAsJsonObject("residence_address");
        assertTrue(residence.get("is_registr_and_residence_address_same").getAsBoolean());
        // The residence street equals the registration street because the matches box copied it.
        assertEquals("ул Тверская", residence.get("residence_street").getAsString());
        assertEquals("ivan@example.com", form.getAsJsonObject("contact_details").get("email").getAsString());
        JsonObject work = form.getAsJsonObject("employment_info");
        assertEquals("EMPLOYED", work.get("social_status").getAsString());
        assertEquals("HIGHER", work.get("education").getAsString());
        assertEquals("ONCE_A_MONTH", work.get("payment_periodicity").getAsString());
        // Typed as the text "60000", the income is stored as a number.
        assertEquals(60000, work.get("monthly_income").getAsInt());
        assertEquals("143000", form.getAsJsonObject("work_address").get("work_zip").getAsString());

        // Get code stays off until an agreement row is ticked; ticking row 0 alone is enough here.
        assertFalse(view(R.id.button_get_code).isEnabled());
        tick(0);
        assertTrue(view(R.id.button_get_code).isEnabled());
        app.click(R.id.button_get_code);
        app.await(ConfirmSmsController.class);
        // containsAll lets other signed agreements be present besides these four.
        assertTrue(backend.signedAgreements().containsAll(Arrays.asList("agr-fz", "agr-provision", "agr-report", "agr-concession")));
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE);

        app.await(UpridChooseCardForLoanController.class);
        // The typed code must be the one sent to confirmSMEVSmsCode, and the identify type then
        // becomes UPRID.
        assertEquals(BackendStandIn.SMS_CODE, json("POST user/confirmSMEVSmsCode").get("code").getAsString());
        assertEquals(IdentifyType.UPRID, FastMoneyApplication.getInjection().getLocalPreferences().getIdentifyType());
    }

    @Test
    public void formRulesGuideTheClientAndAutoLoanSkipsSigning() {
        backend.setAutoLoan(true);
        // The family-status dictionary fails once with 500, so the personal info screen shows a
        // dialog offering to load the dictionaries again.
        backend.failOnce("dictionary/familyStatuses", 500, "Справочник недоступен");
        toPersonalInfo();
        answer(DialogInterface.BUTTON_POSITIVE); // repeat the dictionaries
        // A count of 2 shows exactly one retry, and the nationality spinner is off once the data
        // is loaded.
        app.until(() -> backend.count("GET dictionary/familyStatuses") == 2 && !view(R.id.titledspinner_nationality).isEnabled());
        personalInfo();

        assertFalse("city waits for a region from the suggestions", field(R.id.maskedinputlayout_city).isEnabled());
        // Moscow is given no city, so address checks that the city field is off instead of picking
        // one.
        address("Москва", null, "ул Тверская");
        // Choosing another region after the street was filled must clear city and street and turn
        // save off until they are chosen again.
        pickAddress(R.id.maskedinputlayout_region, "обл Московская");
        assertEquals("region change clears the lower fields", "", field(R.id.maskedinputlayout_city).getText());
        assertEquals("", field(R.id.maskedinputlayout_street).getText());
        assertFalse(view(R.id.button_save).isEnabled());
        pickAddress(R.id.maskedinputlayout_city, "г Одинцово");
        set(R.id.maskedinputlayout_street, "ул"); // only the streets of the chosen city are offered
        AutoCompleteTextView street = (AutoCompleteTextView) field(R.id.maskedinputlayout_street).getEditText();
        // The street suggestions must hold exactly one entry, the street of the chosen city.
        app.until(() -> street.getAdapter().getCount() == 1 && "ул Маршала Жукова".equals(street.getAdapter().getItem(0)));
        set(R.id.maskedinputlayout_street, "ул Новая");
        set(R.id.maskedinputlayout_house_number, "07");
        assertEquals("leading zero dropped", "7", field(R.id.maskedinputlayout_house_number).getText());
        set(R.id.maskedinputlayout_date, "01.02.2015");
        // Save accepts a street typed without a suggestion, and the stored section marks it with
        // registr_fias_not_exist.
        save(ResidentialAddressController.class);
        JsonObject registration = section("registration_address");
        assertEquals("street may be free text", "ул Новая", registration.get("registr_street").getAsString());
        assertTrue(registration.get("registr_fias_not_exist").getAsBoolean());

        // Ticking copies the registration address into the fields and locks them; unticking clears
        // the copy; the box is ticked again before saving.
        app.click(R.id.checkedtextview_address_matches);
        assertEquals("ул Новая", field(R.id.maskedinputlayout_street).getText());
        assertFalse(field(R.id.maskedinputlayout_region).isEnabled());
        // clickAgain lets the double-click guard pass, or the second tap on the same view would be
        // ignored.
        clickAgain(R.id.checkedtextview_address_matches);
        assertEquals("unticking clears the copy", "", field(R.id.maskedinputlayout_street).getText());
        clickAgain(R.id.checkedtextview_address_matches);
        save(ContactInfoController.class);

        set(R.id.maskedinputlayout_email, "ivan@example.com");
        set(R.id.maskedinputlayout_contact_phone, "+7 (916) 123-45-67");
        // The contact phone is refused when it matches the client's own, with the resource error
        // on the field and save off.
        assertFalse("contact phone equals the client's own", view(R.id.button_save).isEnabled());
        assertEquals(app.activity.getString(R.string.error_equal_main_phone), field(R.id.maskedinputlayout_contact_phone).getError().toString());
        set(R.id.maskedinputlayout_contact_phone, "+7 (903) 555-44-33");
        save(WorkInfoController.class);

        pick(R.id.titledspinner_education, "Среднее");
        pick(R.id.titledspinner_payment_frequency, "Раз в месяц");
        // The pension certificate field appears only once the pensioner status is chosen.
        assertEquals(View.GONE, view(R.id.maskedinputlayout_pension_cert).getVisibility());
        pick(R.id.titledspinner_social_status, "Пенсионер");
        assertEquals(View.VISIBLE, view(R.id.maskedinputlayout_pension_cert).getVisibility());
        set(R.id.maskedinputlayout_monthly_payment, "500");
        assertNotNull("income below 1000", field(R.id.maskedinputlayout_monthly_payment).getError());
        set(R.id.maskedinputlayout_monthly_payment, "30000");
        assertFalse("pension certificate required", view(R.id.button_save).isEnabled());
        set(R.id.maskedinputlayout_pension_cert, "112-233-445 95");
        save(WorkAddressController.class);

        assertTrue("no company, no work address needed", view(R.id.button_save).isEnabled());
        app.click(R.id.button_save);
        // With auto loan on, save on the work address posts autoLoanCustomer instead of opening
        // the agreements.
        app.until(() -> backend.count("POST user/autoLoanCustomer") == 1);
        // The SMEV finished event with status 3 then opens the card choice; no SMEV SMS sent shows
        // signing was skipped.
        emit(SocketStandIn.SMEV_FINISHED, "{\"status\":3,\"errors\":[]}");
        app.await(UpridChooseCardForLoanController.class);
        assertEquals(0, backend.count("POST user/sendSMEVSmsCode"));
    }

    @Test
    public void bankChannelWaitsForSmevThrottlesRepeatsAndOffersRegistrationWithoutGosuslugi() {
        // The bank channel is set before login, so the code goes through the bank path.
        backend.setCodeChannel("BANK");
        toDocumentSign();
        tick(0);
        // The SMEV status is set to 1 before the code is requested.
        backend.setSmevStatus(1);
        app.click(R.id.button_get_code);
        app.until(() -> backend.count("POST user/sendSMEVSmsCode") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the SMS timeout, then SMEV status "SMS sent"
        // The bank code screen opens only after the wait, without a second request.
        app.await(BankConfirmSmsController.class);

        app.activity.onBackPressed();
        app.await(DocumentSignController.class);
        // A second request within the throttle window shows the time-limit dialog, and no new send
        // reaches the backend.
        clickAgain(R.id.button_get_code);
        assertEquals(app.activity.getString(R.string.smev_time_limit_error), answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("bank channel throttled for 3 minutes", 1, backend.count("POST user/sendSMEVSmsCode"));
        // The SMEV_WAIT_SMS event, with no payload, opens the bank code screen again without a new
        // request.
        emit(SocketStandIn.SMEV_WAIT_SMS, null);
        app.await(BankConfirmSmsController.class);

        app.type(R.id.edittext_confirmation_code, "1111");
        // A wrong code on the bank screen is reported as a toast, not a dialog.
        app.until(() -> app.activity.getString(R.string.error_wrong_code).equals(ShadowToast.getTextOfLatestToast()));
        // Failing the confirm call once with this code and message brings up the two-way chooser;
        // its negative button continues without Gosuslugi.
        backend.failOnce("user/confirmSMEVSmsCode", 1151, "Пройдите регистрацию через Госуслуги");
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE);
        assertEquals(app.activity.getString(R.string.label_registration_choice), answer(DialogInterface.BUTTON_NEGATIVE));
        // continueAlternative is posted once, and the finished event then opens the card choice.
        app.until(() -> backend.count("POST user/continueAlternative") == 1);
        emit(SocketStandIn.SMEV_FINISHED, "{\"status\":3,\"errors\":[]}");
        app.await(UpridChooseCardForLoanController.class);
    }

    @Test
    public void wrongDataIsCorrectedRegistrationWithoutGosuslugiRefusedAndDuplicateUserSentToOffices() {
        toDocumentSign();
        // An SMEV_ERROR event with this payload must bring up the passport mismatch dialog, whose
        // OK opens the form for correcting the identity data.
        emit(SocketStandIn.SMEV_ERROR, "{\"status\":4,\"errors\":[{\"ErrorCode\":111}]}");
        assertEquals(app.activity.getString(R.string.error_smev_passport_mismatch), answer(DialogInterface.BUTTON_POSITIVE));
        RadioGroup gender = app.await(SmevFormController.class).getView().findViewById(R.id.radiogroup_gender);
        app.until(() -> gender.getCheckedRadioButtonId() == R.id.radiobutton_male); // the stored data is shown
        set(R.id.maskedtextinputlayout_lastname, "Петров");
        set(R.id.maskedtextinputlayout_firstname, "Иван");
        set(R.id.maskedtextinputlayout_passport_series, "4510");
        set(R.id.maskedtextinputlayout_passport_number, "654321");
        set(R.id.maskedtextinputlayout_snils, "112-233-445 95");
        // Next sends the corrected data: the new passport number must appear as ind_number in the
        // verifySMEVData body, and signing returns with an updated-data toast.
        app.click(R.id.button_next);
        app.await(DocumentSignController.class);
        assertEquals("654321", json("POST user/verifySMEVData").get("ind_number").getAsString());
        assertEquals(app.activity.getString(R.string.message_data_has_been_updated), ShadowToast.getTextOfLatestToast());

        // Rows 1 and 2 are ticked here instead of row 0, and Get code then shows the concession
        // warning first.
        tick(1);
        tick(2);
        app.click(R.id.button_get_code);
        assertEquals(app.activity.getString(R.string.message_concession_warning), answer(DialogInterface.BUTTON_POSITIVE));
        app.await(ConfirmSmsController.class);
        assertTrue("confirming the warning signs the concession", backend.signedAgreements().contains("agr-concession"));
        // Both calls fail once: the confirm answer brings up the chooser, and continuing without
        // Gosuslugi then fails, shown as the SMEV-unavailable dialog that leads back to signing.
        backend.failOnce("user/confirmSMEVSmsCode", 1151, "Пройдите регистрацию через Госуслуги");
        backend.failOnce("user/continueAlternative", 106, "Регистрация невозможна");
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE);
        answer(DialogInterface.BUTTON_NEGATIVE); // continue without Gosuslugi
        assertEquals(app.activity.getString(R.string.error_smev_unavailable), answer(DialogInterface.BUTTON_POSITIVE));
        app.await(DocumentSignController.class);
        clickAgain(R.id.button_get_code);
        app.await(ConfirmSmsController.class);
        // With the duplicate-user flag, the confirm answer offers offices. The backstack root must
        // be the main screen, and the session must be cleared: no identify type, not authorized.
        backend.setDuplicateUser(true);
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE);
        answer(DialogInterface.BUTTON_POSITIVE); // offices
        app.await(OfficeLocationsController.class);
        assertTrue(app.activity.getRouter().getBackstack().get(0).controller() instanceof MainController);
        assertNull(FastMoneyApplication.getInjection().getLocalPreferences().getIdentifyType());
        assertFalse(FastMoneyApplication.getInjection().getLocalPreferences().isAuthorized());
    }

    // ---- driving the screens ----

    /** Logs in as a new client whose SMEV check passed and opens the long form from the new loan screen. */
    private void toPersonalInfo() {
        // The backend reports no identify type and SMEV status 3 before launch, so login leads to
        // the new loan screen and the long form.
        backend.setIdentifyType(null);
        backend.setSmevStatus(3);
        app = AppRun.launch().logIn();
        TextView total = app.await(NewLoanController.class).getView().findViewById(R.id.textview_totalsum);
        app.until(() -> total.length() > 0); // the loan limits are in
        app.click(R.id.button_apply);
        // until on the top controller waits for the personal info screen without fixing which
        // controller class is awaited first.
        app.until(() -> app.top() instanceof PersonalInfoController);
    }

    private void personalInfo() {
        // "Женат / замужем" is the item stored as MARRIED in the personal_info section.
        pick(R.id.titledspinner_relationship, "Женат / замужем");
        set(R.id.maskedinputlayout_pass_date, "10.06.2010");
        set(R.id.maskedinputlayout_pass_code, "770-001");
        set(R.id.maskedinputlayout_pass_who, "ОВД Тверского района");
        set(R.id.maskedinputlayout_birth_city, "Москва");
        set(R.id.maskedinputlayout_childs, "1");
        set(R.id.maskedinputlayout_dependants, "0");
        save(RegistrationAddressController.class);
    }

    /** Fills every section as an employed client and reaches the agreements to sign. */
    private void toDocumentSign() {
        toPersonalInfo();
        personalInfo();
        address("Москва", null, "ул Тверская");
        save(ResidentialAddressController.class);
        // One tick copies the registration address into the residential one, so that section is
        // saved without typing.
        app.click(R.id.checkedtextview_address_matches);
        save(ContactInfoController.class);
        set(R.id.maskedinputlayout_phone, "+7 (916) 000-11-22");
        set(R.id.maskedinputlayout_email, "ivan@example.com");
        set(R.id.maskedinputlayout_contact_phone, "+7 (903) 555-44-33");
        save(WorkInfoController.class);
        pick(R.id.titledspinner_education, "Высшее");
        pick(R.id.titledspinner_social_status, "Работаю по найму");
        set(R.id.maskedinputlayout_company_name, "ООО Ромашка");
        set(R.id.maskedinputlayout_position, "Инженер");
        set(R.id.maskedinputlayout_company_phone, "+7 (495) 123-45-67");
        set(R.id.maskedinputlayout_experience_year, "3");
        set(R.id.maskedinputlayout_experience_month, "5");
        pick(R.id.titledspinner_payment_frequency, "Раз в месяц");
        set(R.id.maskedinputlayout_monthly_payment, "60000");
        save(WorkAddressController.class);
        address("обл Московская", "г Одинцово", "ул Маршала Жукова");
        save(DocumentSignController.class);
        RecyclerView list = (RecyclerView) view(R.id.recyclerview_agreements);
        // The list must show all five agreement rows before tick can reach them by index.
        app.until(() -> list.getChildCount() == 5);
    }

    /** Picks region, city (none in a federal city, whose city fields are off) and street from the FIAS suggestions, types house and date. */
    private void address(String region, String city, String street) {
        pickAddress(R.id.maskedinputlayout_region, region);
        if (city != null) pickAddress(R.id.maskedinputlayout_city, city);
        else assertFalse(field(R.id.maskedinputlayout_city).isEnabled());
        pickAddress(R.id.maskedinputlayout_street, street);
        set(R.id.maskedinputlayout_house_number, "7");
        set(R.id.maskedinputlayout_date, "01.02.2015");
    }

    /** Types the text and, once the suggestions arrive, taps the first one. */
    private void pickAddress(int id, String text) {
        AutoCompleteTextView edit = (AutoCompleteTextView) field(id).getEditText();
        assertTrue(edit.isEnabled());
        edit.setText(text);
        app.until(() -> edit.getAdapter().getCount() > 0);
        // The listener is called directly with null views and position 0, so it must choose from
        // the position alone; the idle then lets it fill the dependent fields.
        edit.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view clicked a moment ago, after the app's double-click guard (750 ms) has passed. */
    private void clickAgain(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click(id);
    }

    /** Presses save, which must be enabled, and waits for the next screen. */
    private void save(Class<? extends Controller> next) {
        // The failure message names the top controller, showing which screen kept save off.
        assertTrue("save enabled on " + app.top(), view(R.id.button_save).isEnabled());
        app.click(R.id.button_save);
        app.await(next);
    }

    private void tick(int row) {
        // The row index is the child index in the RecyclerView, so only rows laid out on screen
        // can be ticked.
        RecyclerView list = (RecyclerView) view(R.id.recyclerview_agreements);
        list.getChildAt(row).findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a real-time event once the app's socket is connected. */
    private void emit(String event, String payload) {
        try {
            // Waits up to 5000 ms for the app to connect, so an event is never sent before anyone
            // listens.
            assertTrue(StandIns.socket().awaitClient(5000));
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails without declaring a
            // checked exception.
            throw new AssertionError(e);
        }
        StandIns.emit(event, payload);
    }

    private View view(int id) {
        // Looks only in the view of the controller on top, so it finds nothing on a screen that is
        // not showing.
        return app.top().getView().findViewById(id);
    }

    private MaskedTextInputLayout field(int id) {
        return (MaskedTextInputLayout) view(id);
    }

    private void set(int id, String text) {
        // Sets the text on the masked layout itself, so its mask and listeners apply as when
        // typing.
        field(id).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a dictionary item once the dictionary is in. */
    private void pick(int id, String item) {
        Spinner spinner = view(id).findViewById(R.id.spinner);
        // The wait ends once the adapter holds more than one entry; the item is then chosen by its
        // text.
        app.until(() -> spinner.getAdapter().getCount() > 1);
        ((TitledSpinner) view(id)).setSelectedItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject section(String name) {
        // Parses the whole stored form on each call, so it shows what was saved at that moment.
        return JsonParser.parseString(backend.longForm()).getAsJsonObject().getAsJsonObject(name);
    }

    private JsonObject json(String call) {
        // Reads the body of the most recent recorded call that matches the given method and path.
        return JsonParser.parseString(BackendStandIn.body(backend.last(call))).getAsJsonObject();
    }

    /** Waits for a message dialog, presses its button and returns its message. */
    private String answer(int button) {
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The app's own layout is tried first for both the message and the button. The plain
        // AlertDialog message and button are the fallbacks, so either kind of dialog can be
        // answered.
        TextView message = dialog.findViewById(R.id.textview_message); // the two-way chooser's own layout
        View pressed = dialog.findViewById(button == DialogInterface.BUTTON_POSITIVE ? R.id.button_accept : R.id.button_cancel);
        if (message == null) message = dialog.findViewById(android.R.id.message);
        (pressed != null ? pressed : dialog.getButton(button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message view is found before the click and read afterwards, so its text is the one
        // the dialog showed.
        return message.getText().toString();
    }
}
