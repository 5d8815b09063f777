/*
 * Binds the work-information edit screen to its presenter. onCreate looks up three dictionary
 * spinners and nine masked inputs and registers listeners on them. Plain-text fields report
 * through onTextChanged. The experience fields report through IntegerMaskedTextListener wrappers
 * and the money fields through DoubleMaskedTextListener wrappers. Every callback switches on the
 * view id and forwards the value to the matching presenter method. The presenter writes back
 * through the WorkInfoContract.View setters: spinner items, stored values, selections, required
 * and visible flags, and the income error. Those setters use the fields assigned in onCreate, so
 * they are null until it has run.
 */
package ru.solvidor.app.controller.edit_uprid_profile.work_info;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfileController;
import ru.solvidor.app.controller.edit_uprid_profile.work_address.WorkAddressController;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.WorkInfo;
import ru.solvidor.app.tools.text_watchers.DoubleMaskedTextListener;
import ru.solvidor.app.tools.text_watchers.IncomeInputFilter;
import ru.solvidor.app.tools.text_watchers.IntegerMaskedTextListener;
import ru.solvidor.app.tools.text_watchers.MonthTextWatcher;
import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.widget.MaskedTextInputLayout;
import ru.solvidor.app.widget.TitledSpinner;

@Theme(R.style.AppTheme_EditProfile)
@ContentView(R.layout.screen_work_info)
public class WorkInfoController extends BaseEditProfileController<WorkInfoContract.Presenter>
        implements WorkInfoContract.View
    , MaskedTextInputLayout.TextChangeListener
    , TitledSpinner.SelectionListener
    , IntegerMaskedTextListener.IntegerTextChangeListener
    , DoubleMaskedTextListener.IntegerTextChangeListener {

    /**
     * Wraps the LongForm in the argument Bundle that the base class builds, so the presenter can
     * later read it back through the view.
     */
    public static WorkInfoController newInstance(LongForm longForm) {
        return new WorkInfoController(createBundle(longForm));
    }

    /**
     * Container of all editable fields, handed to the base class through getFieldsContainer.
     */
    private ViewGroup mFieldsContainerViewGroup;

    private TitledSpinner mEducationSpinner;
    private TitledSpinner mSocialStatusSpinner;
    private TitledSpinner mPaymentsFrequencySpinner;

    /**
     * Pension certificate input; the presenter controls both its required flag and its visibility
     * from the chosen social status.
     */
    private MaskedTextInputLayout mPensionCertInput;
    private MaskedTextInputLayout mCompanyNameInput;
    private MaskedTextInputLayout mPositionInput;
    private MaskedTextInputLayout mExperienceYearInput;
    private MaskedTextInputLayout mExperienceMonthInput;
    private MaskedTextInputLayout mCompanyPhoneInput;
    private MaskedTextInputLayout mMonthlyIncomeInput;
    private MaskedTextInputLayout mAdditionalIncomeInput;
    private MaskedTextInputLayout mChargesInput;

    public WorkInfoController(Bundle args) {
        super(args);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_work_info);
    }

    @Override
    protected WorkInfoContract.Presenter createPresenter() {
        return new WorkInfoPresenter(this);
    }

    @Override
    protected void onCreate() {
        // The base class runs first; every view lookup below depends on the content view declared
        // by @ContentView.
        super.onCreate();

        mFieldsContainerViewGroup = findViewById(R.id.layout_fields_container);

        mEducationSpinner = findViewById(R.id.titledspinner_education);
        // The three spinners share this controller as listener, and onItemSelected tells them
        // apart by view id.
        mEducationSpinner.setSelectionListener(this);

        mSocialStatusSpinner = findViewById(R.id.titledspinner_social_status);
        mSocialStatusSpinner.setSelectionListener(this);

        mPaymentsFrequencySpinner = findViewById(R.id.titledspinner_payment_frequency);
        mPaymentsFrequencySpinner.setSelectionListener(this);

        mPensionCertInput = findViewById(R.id.maskedinputlayout_pension_cert);
        // Only the pension, company name, company phone and position inputs register this
        // controller directly, so only those four ids reach onTextChanged.
        mPensionCertInput.addTextChangeListener(this);

        mPensionCertInput.setOnToggleClickListener(this);

        mCompanyNameInput = findViewById(R.id.maskedinputlayout_company_name);
        mCompanyNameInput.addTextChangeListener(this);

        mCompanyPhoneInput = findViewById(R.id.maskedinputlayout_company_phone);
        mCompanyPhoneInput.addTextChangeListener(this);

        mPositionInput = findViewById(R.id.maskedinputlayout_position);
        mPositionInput.addTextChangeListener(this);

        mExperienceYearInput = findViewById(R.id.maskedinputlayout_experience_year);
        // The year field is wrapped so its value reaches onIntegerTextChanged as an Integer, not
        // as raw text.
        mExperienceYearInput.addTextChangeListener(new IntegerMaskedTextListener(mExperienceYearInput, this));

        mExperienceMonthInput = findViewById(R.id.maskedinputlayout_experience_month);
        // MonthTextWatcher is applied before the integer wrapper is attached, so both are
        // registered on the month input in this order.
        MonthTextWatcher.apply(mExperienceMonthInput);
        mExperienceMonthInput.addTextChangeListener(new IntegerMaskedTextListener(mExperienceMonthInput, this));

        mMonthlyIncomeInput = findViewById(R.id.maskedinputlayout_monthly_payment);
        mMonthlyIncomeInput.setOnToggleClickListener(this);
        // Monthly income goes through a double wrapper, which makes it arrive in
        // onDoubleTextChanged.
        mMonthlyIncomeInput.addTextChangeListener(
                new DoubleMaskedTextListener(mMonthlyIncomeInput, this));
        // Only the monthly and additional income inputs get IncomeInputFilter; the charges input
        // is left without one.
        mMonthlyIncomeInput.setFilter(new IncomeInputFilter());

        mAdditionalIncomeInput = findViewById(R.id.maskedinputlayout_additional_income);
        mAdditionalIncomeInput.addTextChangeListener(
                new DoubleMaskedTextListener(mAdditionalIncomeInput, this));
        mAdditionalIncomeInput.setOnToggleClickListener(this);
        mAdditionalIncomeInput.setFilter(new IncomeInputFilter());

        mChargesInput = findViewById(R.id.maskedinputlayout_monthly_charges);
        mChargesInput.addTextChangeListener(
                new DoubleMaskedTextListener(mChargesInput, this));

        // Only the charges input gets the editor-action listener.
        mChargesInput.setOnEditorActionListener(this);
    }

    @Override
    protected ViewGroup getFieldsContainer() {
        // Returns the view found in onCreate, so it is null if asked for earlier.
        return mFieldsContainerViewGroup;
    }

    /**
     * Handles the four plain-text inputs. Any other id matches no case and is ignored.
     */
    @Override
    public void onTextChanged(View v, String text) {
        switch (v.getId()) {
            case R.id.maskedinputlayout_pension_cert:
                mPresenter.onPensionCertChanged(text);
                break;
            case R.id.maskedinputlayout_company_name:
                mPresenter.onCompanyNameChanged(text);
                break;
            case R.id.maskedinputlayout_company_phone:
                mPresenter.onCompanyPhoneChanged(text);
                break;
            case R.id.maskedinputlayout_position:
                mPresenter.onPositionChanged(text);
                break;
        }
    }

    /**
     * Month and year both use this controller as the integer listener, so the id decides which
     * presenter setter receives the value. The value may be null, and it is passed on unchanged.
     */
    @Override
    public void onIntegerTextChanged(View v, Integer value) {
        switch (v.getId()) {
            case R.id.maskedinputlayout_experience_month:
                mPresenter.onExperienceMonthChanged(value);
                break;
            case R.id.maskedinputlayout_experience_year:
                mPresenter.onExperienceYearChanged(value);
                break;
        }
    }

    /**
     * Passes the selected title string, not a dictionary type. The presenter maps the title back
     * to a type.
     */
    @Override
    public void onItemSelected(View v, String selected) {
        switch (v.getId()) {
            case R.id.titledspinner_education:
                mPresenter.onEducationChanged(selected);
                break;
            case R.id.titledspinner_social_status:
                mPresenter.onSocialStatusChanged(selected);
                break;
            case R.id.titledspinner_payment_frequency:
                mPresenter.onPaymentFrequencyChanged(selected);
                break;
        }
    }

    /**
     * Routes the three money fields, which share this double callback.
     */
    @Override
    public void onDoubleTextChanged(View v, Double value) {
        switch (v.getId()) {
            case R.id.maskedinputlayout_monthly_payment:
                mPresenter.onPaymentChanged(value);
                break;
            case R.id.maskedinputlayout_additional_income:
                mPresenter.onAdditionalIncomeChanged(value);
                break;
            case R.id.maskedinputlayout_monthly_charges:
                mPresenter.onChargesChanged(value);
                break;
        }
    }

    /**
     * Each list holds dictionary titles mapped by the presenter. Later selections are matched
     * against these strings.
     */
    @Override
    public void setEducations(List<String> educations) {
        mEducationSpinner.setItems(educations);
    }

    @Override
    public void setSocialTypes(List<String> employmentTypes) {
        mSocialStatusSpinner.setItems(employmentTypes);
    }

    @Override
    public void setPaymentsFrequencies(List<String> paymentsFrequencies) {
        mPaymentsFrequencySpinner.setItems(paymentsFrequencies);
    }

    /**
     * Called after a successful save; it pushes the next step with the LongForm the server
     * returned.
     */
    @Override
    public void showWorkAddressScreen(LongForm longForm) {
        pushControllerAnimated(WorkAddressController.newInstance(longForm));
    }

    @Override
    public void setPencSertReuqired(boolean required) {
        mPensionCertInput.setRequired(required);
    }

    /**
     * GONE removes the field from the layout as well as hiding it, so no empty gap remains.
     */
    @Override
    public void setPencSertVisible(boolean visible) {
        mPensionCertInput.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles five employer fields together. The income and charges fields are not affected.
     */
    @Override
    public void setCompanyFieldsRequired(boolean required) {
        mCompanyNameInput.setRequired(required);
        mPositionInput.setRequired(required);
        mExperienceYearInput.setRequired(required);
        mExperienceMonthInput.setRequired(required);
        mCompanyPhoneInput.setRequired(required);
    }

    /**
     * Fills every input from the model without touching the spinners. The presenter sets spinner
     * selections separately, after this call.
     */
    @Override
    public void setWorkInfo(WorkInfo workInfo) {
        mPensionCertInput.setText(workInfo.getPensionCert());
        mCompanyNameInput.setText(workInfo.getCompanyName());
        mPositionInput.setText(workInfo.getPosition());

        Integer experienceYears = workInfo.getExperienceYears();
        // The null check matters: String.valueOf on a null Integer resolves to valueOf(Object) and
        // would put the text "null" in the field.
        String experienceYearsText = (experienceYears == null) ? null : String.valueOf(experienceYears);
        mExperienceYearInput.setText(experienceYearsText);

        Integer experienceMonths = workInfo.getExperienceMonths();
        String experienceMonthsText = (experienceMonths == null) ? null : String.valueOf(experienceMonths);
        mExperienceMonthInput.setText(experienceMonthsText);

        mCompanyPhoneInput.setText(workInfo.getCompanyPhone());

        Double monthlyIncome = workInfo.getMonthlyIncome();
        // Income values are formatted with StringUtils.formatIncome, not String.valueOf.
        mMonthlyIncomeInput.setText(StringUtils.formatIncome(monthlyIncome));
        // With no stored income, any earlier error on the field is cleared. The cast picks the
        // Text-typed setError for the null argument.
        if (monthlyIncome == null) {
            mMonthlyIncomeInput.setError((Text) null);
        }

        mAdditionalIncomeInput.setText(StringUtils.formatIncome(workInfo.getAdditionalIncome()));
        mChargesInput.setText(StringUtils.formatIncome(workInfo.getCharges()));
    }

    @Override
    public void setEducation(String education) {
        // Selects by title; the presenter calls this only when the stored type matched a
        // dictionary entry.
        mEducationSpinner.setSelectedItem(education);
    }

    @Override
    public void setSocialStatus(String socialStatus) {
        mSocialStatusSpinner.setSelectedItem(socialStatus);
    }

    @Override
    public void setPaymentFrequency(String paymentFrequency) {
        mPaymentsFrequencySpinner.setSelectedItem(paymentFrequency);
    }

    /**
     * The presenter calls this only with a non-null error. Clearing happens only in setWorkInfo,
     * when the stored income is null.
     */
    @Override
    public void setMonthlyIncomeError(Text text) {
        mMonthlyIncomeInput.setError(text);
    }
}
