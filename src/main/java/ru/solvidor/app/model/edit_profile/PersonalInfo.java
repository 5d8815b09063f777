/*
 * Holds the personal-data step. Setters store passport, birth and family values, turning the two
 * counts into strings, and getters return them as stored. isFilled decides whether the step is
 * complete by combining non-empty checks, a date check and exact-length checks on the issue date
 * and subdivision code.
 */
package ru.solvidor.app.model.edit_profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.solvidor.app.model.dictionaries.CountryDictionary;
import ru.solvidor.app.model.dictionaries.MaritalDictionary;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.StringUtils;

public class PersonalInfo extends BaseProfileData {

    /**
     * The exact length an entered subdivision code must have for isSubdivisionCodeFilled to pass.
     */
    private static final int SUBDIVISION_CODE_LENGTH = 7;

    @Expose
    @SerializedName("birth_country")
    private CountryDictionary.Country mBirthCountry;

    @Expose
    @SerializedName("birth_city")
    private String mBirthCity;

    @Expose
    @SerializedName("issued_on")
    private String mPassportIssueDate;

    @Expose
    @SerializedName("issued_by")
    private String mPassportWhoIssued;

    @Expose
    @SerializedName("unit_authority_number")
    private String mPassportSubdivisionCode;

    @Expose
    @SerializedName("marital_status")
    private MaritalDictionary.Type mMaritalType;

    @Expose
    @SerializedName("kids_number")
    private String mChildCount;

    @Expose
    @SerializedName("dependants_number")
    private String mDependantsCount;

    public PersonalInfo() {
        super(Step.PERSONAL_INFO);
    }

    public void setBirthCountry(final CountryDictionary.Country country) {
        mBirthCountry = country;
    }

    public void setPassportIssueDate(final String date) {
        mPassportIssueDate = date;
    }

    public void setPassportWhoIssued(final String passportWhoIssued) {
        mPassportWhoIssued = passportWhoIssued;
    }

    public void setPassportSubdivisionCode(final String passportSubdivisionCode) {
        mPassportSubdivisionCode = passportSubdivisionCode;
    }

    public void setRelationship(final MaritalDictionary.Type type) {
        mMaritalType = type;
    }

    /**
     * A null count stays null, so the field reads as not entered; 0 becomes "0", a non-empty
     * string, so zero is kept as a value.
     */
    public void setChildCount(final Integer childCount) {
        mChildCount = childCount == null ? null : String.valueOf(childCount);
    }

    public void setDependantsCount(final Integer dependantsCount) {
        mDependantsCount = dependantsCount == null ? null : String.valueOf(dependantsCount);
    }

    /**
     * Writes into the birth_city field; there is no separate place-of-birth field.
     */
    public void setPlaceOfBirth(final String placeOfBirth) {
        mBirthCity = placeOfBirth;
    }

    public CountryDictionary.Country getBirthCountry() {
        return mBirthCountry;
    }

    public String getBirthCity() {
        return mBirthCity;
    }

    public String getPassportIssueDate() {
        return mPassportIssueDate;
    }

    public String getPassportWhoIssued() {
        return mPassportWhoIssued;
    }

    public String getPassportSubdivisionCode() {
        return mPassportSubdivisionCode;
    }

    public MaritalDictionary.Type getMaritalType() {
        return mMaritalType;
    }

    public String getChildCount() {
        return mChildCount;
    }

    public String getDependantsCount() {
        return mDependantsCount;
    }

    /**
     * All six strings must be non-empty, and both dictionary values must be set. The issue date
     * must pass StringUtils.isValidDate and have length DateUtils.BACKEND_DATE_FORMAT_LENGTH, and
     * the subdivision code must be exactly 7 characters. A setter given null for any of these
     * leaves the step incomplete.
     */
    @Override
    public boolean isFilled() {
        return StringUtils.isNotEmpty(
                        mBirthCity,
                        mPassportIssueDate,
                        mPassportWhoIssued,
                        mPassportSubdivisionCode,
                        mChildCount,
                        mDependantsCount)
                && StringUtils.isValidDate(mPassportIssueDate)
                && mBirthCountry != null
                && mMaritalType != null
                && isIssueDateFilled()
                && isSubdivisionCodeFilled();
    }

    /**
     * The null check guards length(). A date of any other length fails here even if isValidDate
     * accepts it.
     */
    private boolean isIssueDateFilled() {
        return mPassportIssueDate != null
                && mPassportIssueDate.length() == DateUtils.BACKEND_DATE_FORMAT_LENGTH;
    }

    private boolean isSubdivisionCodeFilled() {
        return mPassportSubdivisionCode != null
                && mPassportSubdivisionCode.length() == SUBDIVISION_CODE_LENGTH;
    }
}
