/*
 * Holds the employment step. Setters store education, social status, employer, experience and
 * money values; the employer phone is converted to backend format, and additional income passes
 * through Income.restrictAdditionalIncome. The social status drives isPensSertRequired and
 * isCompanyFieldsRequired, and isFilled uses both to decide which fields must be present. So
 * setSocialStatus changes what counts as complete.
 */
package ru.solvidor.app.model.edit_profile;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.solvidor.app.model.Income;
import ru.solvidor.app.model.dictionaries.EducationDictionary;
import ru.solvidor.app.model.dictionaries.PaymentFrequencyDictionary;
import ru.solvidor.app.model.dictionaries.SocialStatusDictionary;
import ru.solvidor.app.utils.StringUtils;

public class WorkInfo extends BaseProfileData {
    @Expose
    @SerializedName("education")
    private EducationDictionary.Type mEducationType;

    @Expose
    @SerializedName("social_status")
    private SocialStatusDictionary.Type mSocialStatus;

    @Expose
    @SerializedName("pension_number")
    private String mPensionCert;

    @Expose
    @SerializedName("account_text")
    private String mCompanyName;

    @Expose
    @SerializedName("account_phone")
    private String mCompanyPhone;

    @Expose
    @SerializedName("job_title")
    private String mPosition;

    /**
     * Integer rather than int, so null can mean not entered; isFilled requires both experience
     * values only when employer fields are required.
     */
    @Expose
    @SerializedName("last_seniority_years")
    private Integer mExperienceYears;

    @Expose
    @SerializedName("last_seniority_months")
    private Integer mExperienceMonths;

    @Expose
    @SerializedName("monthly_income")
    private Double mMonthlyIncome;

    @Expose
    @SerializedName("payment_periodicity")
    private PaymentFrequencyDictionary.Type mPaymentFrequency;

    @Expose
    @SerializedName("loan_and_lease_expense")
    private Double mCharges;

    @Expose
    @SerializedName("additional_income")
    private Double mAdditionalIncome;

    public WorkInfo() {
        super(Step.WORK_INFO);
    }

    public void setEducation(final EducationDictionary.Type educationType) {
        mEducationType = educationType;
    }

    public void setSocialStatus(final SocialStatusDictionary.Type socialStatus) {
        mSocialStatus = socialStatus;
    }

    public void setPensionCert(final String pensionCert) {
        mPensionCert = pensionCert;
    }

    public void setCompanyName(final String companyName) {
        mCompanyName = companyName;
    }

    /**
     * Stored in converted form, so isPhoneValid in isFilled counts the characters of the converted
     * value, not of the input.
     */
    public void setCompanyPhone(final String phone) {
        mCompanyPhone = StringUtils.convertPhoneToBackendFormat(phone);
    }

    public void setPosition(final String position) {
        mPosition = position;
    }

    public void setExperienceYears(final Integer experienceYears) {
        mExperienceYears = experienceYears;
    }

    public void setExperienceMonth(final Integer experienceMonth) {
        mExperienceMonths = experienceMonth;
    }

    public void setMonthlyIncome(final Double monthlyIncome) {
        mMonthlyIncome = monthlyIncome;
    }

    public void setPaymentFrequency(final PaymentFrequencyDictionary.Type type) {
        mPaymentFrequency = type;
    }

    public void setCharges(final Double charges) {
        mCharges = charges;
    }

    public EducationDictionary.Type getEducationType() {
        return mEducationType;
    }

    public SocialStatusDictionary.Type getSocialStatus() {
        return mSocialStatus;
    }

    public String getPensionCert() {
        return mPensionCert;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getCompanyPhone() {
        return mCompanyPhone;
    }

    public String getPosition() {
        return mPosition;
    }

    public Integer getExperienceYears() {
        return mExperienceYears;
    }

    public Integer getExperienceMonths() {
        return mExperienceMonths;
    }

    public Double getMonthlyIncome() {
        return mMonthlyIncome;
    }

    public PaymentFrequencyDictionary.Type getPaymentFrequency() {
        return mPaymentFrequency;
    }

    public Double getCharges() {
        return mCharges;
    }

    public Double getAdditionalIncome() {
        return mAdditionalIncome;
    }

    /**
     * Unlike the other setters, this stores whatever Income.restrictAdditionalIncome returns;
     * isFilled does not look at this value.
     */
    public void setAdditionalIncome(final Double additionalIncome) {
        mAdditionalIncome = Income.restrictAdditionalIncome(additionalIncome);
    }

    /**
     * True only for RETIRE and RETIRE_DISABLED; a null status gives false.
     */
    public boolean isPensSertRequired() {
        return mSocialStatus != null && (mSocialStatus == SocialStatusDictionary.Type.RETIRE_DISABLED || mSocialStatus == SocialStatusDictionary.Type.RETIRE);
    }

    /**
     * Employer fields are required for any status other than the four listed. With no status
     * chosen nothing is required, though isFilled rejects a null status anyway.
     */
    public boolean isCompanyFieldsRequired() {
        if (mSocialStatus == null) {
            return false;
        }
        switch (mSocialStatus) {
            case JOBLESS:
            case RETIRE:
            case RETIRE_DISABLED:
            case DEPENDENT:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean isFilled() {
        // Education, status, income and payment frequency are required whatever the status.
        if (mEducationType == null || mSocialStatus == null || mMonthlyIncome == null || mPaymentFrequency == null) {
            return false;
        }
        if (isPensSertRequired() && TextUtils.isEmpty(mPensionCert)) {
            return false;
        }
        // Example: status JOBLESS skips the employer name, position, experience and phone
        // requirements, while any status outside the four exempt ones needs all of them.
        final boolean isCompanyRequired = isCompanyFieldsRequired();
        if (isCompanyRequired && (TextUtils.isEmpty(mCompanyName) || TextUtils.isEmpty(mPosition))) {
            return false;
        }
        if (isCompanyRequired && (mExperienceYears == null || mExperienceMonths == null || mMonthlyIncome == null)) {
            return false;
        }
        // A required employer phone must be present and 11 characters after conversion.
        if (isCompanyRequired && (TextUtils.isEmpty(mCompanyPhone) || !isPhoneValid(mCompanyPhone))) {
            return false;
        }
        // An optional employer phone may be left empty, but once entered it must still be 11
        // characters: JOBLESS with a stored phone of 3 characters gives false.
        if (!TextUtils.isEmpty(mCompanyPhone) && !isPhoneValid(mCompanyPhone)) {
            return false;
        }
        // Every other check has passed here, so the result rests on Income.isMonthlyIncomeValid
        // for the non-null income.
        return Income.isMonthlyIncomeValid(mMonthlyIncome);
    }
}
