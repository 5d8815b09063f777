/*
 * Supplies data for the work-information screen and keeps its WorkInfo model in step with the
 * view. start caches the WorkInfo before the base start runs. loadDictionaries either reuses the
 * three cached dictionary lists or requests all three, each wrapped in a CallbackCounter.
 * onDataLoaded maps dictionary entries to titles for the spinners, fills the fields and applies
 * the required and visible flags. Each field callback writes into the same cached WorkInfo; most
 * then call onRequiredFieldUpdated. onSaveClicked sends the model to the repository and, on
 * success, moves to the work-address screen.
 */
package ru.solvidor.app.controller.edit_uprid_profile.work_info;

import android.util.Log;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.edit_uprid_profile.base.BaseEditProfilePresenter;
import ru.solvidor.app.controller.edit_uprid_profile.personal_info.PersonalInfoPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.Income;
import ru.solvidor.app.model.dictionaries.BaseDictionary;
import ru.solvidor.app.model.dictionaries.EducationDictionary;
import ru.solvidor.app.model.dictionaries.PaymentFrequencyDictionary;
import ru.solvidor.app.model.dictionaries.SocialStatusDictionary;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.WorkInfo;
import ru.solvidor.app.utils.CollectionUtils;

public class WorkInfoPresenter extends BaseEditProfilePresenter<WorkInfoContract.View>
        implements WorkInfoContract.Presenter {

    /**
     * Matches the three dictionary requests made in loadDictionaries.
     */
    private static final int REQUESTS_AT_ONCE = 3;
    private static final String TAG = PersonalInfoPresenter.class.getName();

    private List<EducationDictionary> mEducations;
    private List<SocialStatusDictionary> mSocialTypes;
    private List<PaymentFrequencyDictionary> mPaymentsFrequencies;
    /**
     * Set lazily by getEditProfileData and then reused, so all edits land on one object.
     */
    private WorkInfo mWorkInfo;

    public WorkInfoPresenter(WorkInfoContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        // The model is resolved before super.start so it already exists when the base start runs.
        mWorkInfo = getEditProfileData();
        super.start();
    }

    @Override
    protected void loadDictionaries() {
        // The counter is reset on every call, including the cached path that needs no requests.
        mRequestCount = REQUESTS_AT_ONCE;

        // Reuse needs all three lists. If even one is null, all three are requested again.
        if (mEducations != null && mSocialTypes != null && mPaymentsFrequencies != null) {
            // if data is already loaded
            onDataLoaded();
        } else {
            super.loadDictionaries();
            mView.showProgressDialog();

            loadEducations();
            loadEmploymentTypes();
            loadPaymentsFrequencies();
        }
    }

    private void loadEducations() {
        mUpridRepository.requestEducationDict(new CallbackCounter<>(mView, new Callback<List<EducationDictionary>>() {
            @Override
            public void onDataFetched(List<EducationDictionary> educationDictionaries) {
                // Only success assigns the list. On error the field keeps its previous value,
                // which may be null.
                mEducations = educationDictionaries;
            }

            @Override
            public void onError(DataError dataError) {
                Log.d(TAG, "Error getting educations");
            }
        }));
    }

    private void loadEmploymentTypes() {
        mUpridRepository.requestSocialTypeDict(new CallbackCounter<>(mView, new Callback<List<SocialStatusDictionary>>() {
            @Override
            public void onDataFetched(List<SocialStatusDictionary> employmentTypeDictionaries) {
                mSocialTypes = employmentTypeDictionaries;
            }

            @Override
            public void onError(DataError dataError) {
                Log.d(TAG, "Error getting employmentTypes");
            }
        }));
    }

    private void loadPaymentsFrequencies() {
        mUpridRepository.requestPaymentsFrequencyDict(new CallbackCounter<>(mView, new Callback<List<PaymentFrequencyDictionary>>() {
            @Override
            public void onDataFetched(List<PaymentFrequencyDictionary> paymentFrequencyDictionaries) {
                mPaymentsFrequencies = paymentFrequencyDictionaries;
            }

            @Override
            public void onError(DataError dataError) {
                Log.d(TAG, "Error getting paymentsFrequencies");
            }
        }));
    }

    @Override
    protected void onDataLoaded() {
        // The stored types are resolved to dictionary entries before any view update. A type with
        // no matching entry gives null.
        WorkInfo workInfo = getEditProfileData();

        EducationDictionary education = EducationDictionary.getDictionary(mEducations, workInfo.getEducationType());
        SocialStatusDictionary socialStatus = SocialStatusDictionary.getDictionary(mSocialTypes, workInfo.getSocialStatus());
        PaymentFrequencyDictionary paymentFrequency = PaymentFrequencyDictionary.getDictionary(mPaymentsFrequencies, workInfo.getPaymentFrequency());

        mView.setEducations(CollectionUtils.map(mEducations, BaseDictionary::getTitle));
        mView.setSocialTypes(CollectionUtils.map(mSocialTypes, BaseDictionary::getTitle));
        mView.setPaymentsFrequencies(CollectionUtils.map(mPaymentsFrequencies, BaseDictionary::getTitle));
        // Field values are set after the spinner items and before the selections, which need those
        // items in place.
        mView.setWorkInfo(workInfo);

        // Spinners are selected only when a matching entry exists, so an unknown stored type
        // leaves the spinner at its default.
        if (education != null) mView.setEducation(education.getTitle());
        if (socialStatus != null) mView.setSocialStatus(socialStatus.getTitle());
        if (paymentFrequency != null) mView.setPaymentFrequency(paymentFrequency.getTitle());

        // The same flag drives both required and visible, so a hidden pension field is also never
        // required.
        mView.setPencSertReuqired(workInfo.isPensSertRequired());
        mView.setPencSertVisible(workInfo.isPensSertRequired());
        mView.setCompanyFieldsRequired(workInfo.isCompanyFieldsRequired());

        onRequiredFieldUpdated();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EDIT_PROFILE_WORK_INFO;
    }

    @Override
    public void onEducationChanged(String newEducation) {
        // Maps the selected title back to its dictionary type. An unmatched title stores null
        // rather than the raw text.
        EducationDictionary educationDictionary = BaseDictionary.getDictionaryByTitle(mEducations, newEducation);
        getEditProfileData().setEducation(educationDictionary == null ? null : educationDictionary.getType());

        onRequiredFieldUpdated();
    }

    @Override
    public void onSocialStatusChanged(String newSocialStatus) {
        WorkInfo workInfo = getEditProfileData();

        SocialStatusDictionary socialStatusDictionary = BaseDictionary.getDictionaryByTitle(mSocialTypes, newSocialStatus);
        workInfo.setSocialStatus(socialStatusDictionary == null ? null : socialStatusDictionary.getType());

        // Social status is the only selection whose change recomputes the pension and
        // company-field flags. They are read after the new status is stored, so they reflect it.
        mView.setPencSertReuqired(workInfo.isPensSertRequired());
        mView.setPencSertVisible(workInfo.isPensSertRequired());
        mView.setCompanyFieldsRequired(workInfo.isCompanyFieldsRequired());

        onRequiredFieldUpdated();
    }

    @Override
    public void onPaymentFrequencyChanged(String newPaymentFrequency) {
        PaymentFrequencyDictionary paymentFrequencyDictionary = BaseDictionary.getDictionaryByTitle(mPaymentsFrequencies, newPaymentFrequency);
        getEditProfileData().setPaymentFrequency(paymentFrequencyDictionary == null ? null : paymentFrequencyDictionary.getType());

        onRequiredFieldUpdated();
    }

    @Override
    public void onPensionCertChanged(String pensionCert) {
        getEditProfileData().setPensionCert(pensionCert);
        onRequiredFieldUpdated();
    }

    @Override
    public void onCompanyNameChanged(String companyName) {
        getEditProfileData().setCompanyName(companyName);
        onRequiredFieldUpdated();
    }

    @Override
    public void onCompanyPhoneChanged(String companyPhone) {
        getEditProfileData().setCompanyPhone(companyPhone);
        onRequiredFieldUpdated();
    }

    @Override
    public void onPositionChanged(String position) {
        getEditProfileData().setPosition(position);
        onRequiredFieldUpdated();
    }

    @Override
    public void onExperienceYearChanged(Integer experienceYears) {
        getEditProfileData().setExperienceYears(experienceYears);
        onRequiredFieldUpdated();
    }

    @Override
    public void onExperienceMonthChanged(Integer experienceMonths) {
        getEditProfileData().setExperienceMonth(experienceMonths);
        onRequiredFieldUpdated();
    }

    @Override
    public void onPaymentChanged(Double payment) {
        // The value is stored before validation, so an invalid income is still kept in the model.
        getEditProfileData().setMonthlyIncome(payment);
        onRequiredFieldUpdated();

        Text error = Income.getMonthlyIncomeError(payment);
        // A null error leaves any earlier error on the field in place; this method never clears
        // it.
        if (error != null) {
            mView.setMonthlyIncomeError(error);
        }
    }

    /**
     * Unlike the other callbacks, additional income and charges do not trigger
     * onRequiredFieldUpdated.
     */
    @Override
    public void onAdditionalIncomeChanged(Double additionalIncome) {
        getEditProfileData().setAdditionalIncome(additionalIncome);
    }

    @Override
    public void onChargesChanged(Double charges) {
        getEditProfileData().setCharges(charges);
    }

    @Override
    protected WorkInfo getEditProfileData() {
        // First call: the WorkInfo inside the view's LongForm is used as it is, so edits change
        // that same instance. A new WorkInfo is created only when the LongForm has none.
        if (mWorkInfo == null) {
            LongForm longForm = mView.getLongForm();
            WorkInfo workInfo = longForm.getWorkInfo();
            mWorkInfo = (workInfo == null) ? new WorkInfo() : workInfo;
        }

        return mWorkInfo;
    }

    @Override
    public void onSaveClicked() {
        // Sends the current LongForm together with the edited WorkInfo.
        mView.showProgressDialog();
        mUpridRepository.requestSaveWorkInfo(
                mView.getLongForm(),
                getEditProfileData(),
                new SmartCallback<LongForm>(mView) {
                    @Override
                    public void onSmartDataFetched(LongForm longForm) {
                        // The returned LongForm replaces the view's copy before navigation, so the
                        // next screen gets the saved state.
                        WorkInfoPresenter.this.mView.setLongForm(longForm);
                        WorkInfoPresenter.this.mView.hideProgressDialog();
                        WorkInfoPresenter.this.mView.showWorkAddressScreen(longForm);
                    }

                    @Override
                    public void onSmartError(DataError dataError) {
                        WorkInfoPresenter.this.mView.hideProgressDialog();
                        WorkInfoPresenter.this.mView.showMessageAndHideProgress(dataError);
                    }
                }
        );
    }
}
