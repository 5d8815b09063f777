/*
 * Personal data record with first name, patronymic, surname, gender, passport series and number,
 * and SNILS, which Gson maps to and from snake_case keys and Java serialization can copy. Gender
 * is held as the enum's ordinal, so it travels as a number, and the accessors convert between that
 * number and Gender. isDataChanged compares two records, ignoring letter case and treating missing
 * values as empty.
 */
package ru.solvidor.app.model.smev;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.solvidor.app.model.Gender;
import ru.solvidor.app.utils.StringUtils;

public class PrimaryData implements Serializable {

    @Expose
    @SerializedName("first_name")
    private String mFirstName;

    @Expose
    @SerializedName("patronymic")
    private String mPatronymic;

    @Expose
    @SerializedName("surname")
    private String mLastName;

    /**
     * Ordinal of a Gender constant, starting at MALE's; protected so subclasses can set it
     * directly.
     */
    @Expose
    @SerializedName("gender")
    protected int mGender = Gender.MALE.ordinal();

    @Expose
    @SerializedName("ind_series")
    private String mPassportSeries;

    @Expose
    @SerializedName("ind_number")
    private String mPassportNumber;

    @Expose
    @SerializedName("snils")
    private String mSnils;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getPatronymic() {
        return mPatronymic;
    }

    public void setPatronymic(String patronymic) {
        mPatronymic = patronymic;
    }

    public String getPassportSeries() {
        return mPassportSeries;
    }

    public void setPassportSeries(String passportSeries) {
        mPassportSeries = passportSeries;
    }

    public String getPassportNumber() {
        return mPassportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        mPassportNumber = passportNumber;
    }

    public String getSnils() {
        return mSnils;
    }

    /**
     * Stores the result of StringUtils.replaceNonDigit, so getSnils returns that processed form
     * rather than the raw argument.
     */
    public void setSnils(String snils) {
        mSnils = StringUtils.replaceNonDigit(snils);
    }

    /**
     * Only the two names, the patronymic and the passport fields are compared; SNILS and gender
     * are not. The argument must be non-null, since its fields are read directly.
     */
    public boolean isDataChanged(PrimaryData primaryData) {
        return differsIgnoreCase(mFirstName, primaryData.mFirstName)
                || differsIgnoreCase(mLastName, primaryData.mLastName)
                || differsIgnoreCase(mPatronymic, primaryData.mPatronymic)
                || differsIgnoreCase(mPassportNumber, primaryData.mPassportNumber)
                || differsIgnoreCase(mPassportSeries, primaryData.mPassportSeries);
    }

    private static boolean differsIgnoreCase(String a, String b) {
        // Null counts as empty, so (null, "") gives false, and case is ignored, so ("abc", "ABC")
        // gives false too.
        return !(a == null ? "" : a).equalsIgnoreCase(b == null ? "" : b);
    }

    public Gender getGender() {
        // mGender must be a valid Gender ordinal, otherwise the array lookup throws
        // ArrayIndexOutOfBoundsException.
        return Gender.values()[mGender];
    }

    public void setGender(Gender gender) {
        mGender = gender.ordinal();
    }
}
