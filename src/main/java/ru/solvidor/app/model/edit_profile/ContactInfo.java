/*
 * Holds the contact step. onFieldChanged and getValue map ContactInfoContract.Fields to three
 * stored values, and phones are converted to backend format on the way in. isFilled judges the
 * converted values.
 */
package ru.solvidor.app.model.edit_profile;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.solvidor.app.controller.edit_uprid_profile.contact_info.ContactInfoContract;
import ru.solvidor.app.utils.StringUtils;

public class ContactInfo extends BaseProfileData {

    @Expose
    @SerializedName("cc_additional_phone")
    private String mContactPhone;

    @Expose
    @SerializedName("mobile_phone_2")
    private String mAdditionalPhone;

    @Expose
    @SerializedName("email")
    private String mEmail;

    public ContactInfo() {
        super(Step.CONTACT_INFO);
    }

    /**
     * Fields not listed here are silently ignored, while getValue throws for them.
     */
    public void onFieldChanged(final ContactInfoContract.Fields field, final String value) {
        switch (field) {
            case ADDITIONAL_PHONE:
                mAdditionalPhone = StringUtils.convertPhoneToBackendFormat(value);
                break;
            case EMAIL:
                mEmail = value;
                break;
            case CONTACT_PHONE:
                mContactPhone = StringUtils.convertPhoneToBackendFormat(value);
                break;
            default:
                break;
        }
    }

    public String getValue(final ContactInfoContract.Fields field) {
        switch (field) {
            case ADDITIONAL_PHONE:
                return mAdditionalPhone;
            case EMAIL:
                return mEmail;
            case CONTACT_PHONE:
                return mContactPhone;
            default:
                throw new IllegalStateException("Unknown field " + field);
        }
    }

    /**
     * Needs an 11-character contact phone and a valid email. Passing the first check leaves the
     * contact phone non-empty, so an entered additional phone must also be 11 characters. Example:
     * a contact phone of 11 characters, a valid email and an additional phone "7900" give false.
     */
    @Override
    public boolean isFilled() {
        boolean isFilled = isPhoneValid(mContactPhone) && StringUtils.isValidEmail(mEmail);
        if (!StringUtils.isEmpty(mAdditionalPhone)) {
            return isFilled && (TextUtils.isEmpty(mContactPhone) || isPhoneValid(mAdditionalPhone));
        }
        return isFilled;
    }
}
