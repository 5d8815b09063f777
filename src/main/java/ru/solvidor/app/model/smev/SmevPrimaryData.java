/*
 * Adds a mobile number and a birth date to PrimaryData; both are final and fixed at construction,
 * and the date is written as yyyy-MM-dd. The copying constructors pass every PrimaryData field
 * through its setter and replace any phone and date of the source with the arguments.
 */
package ru.solvidor.app.model.smev;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import ru.solvidor.app.backend.SerializedDateFormat;
import ru.solvidor.app.utils.StringUtils;

public class SmevPrimaryData extends PrimaryData implements Serializable {

    @Expose
    @SerializedName("birthdate")
    @SerializedDateFormat(pattern = "yyyy-MM-dd")
    private final Date mBirthDate;

    @Expose
    @SerializedName("mobile")
    private final String mPhoneNumber;

    public SmevPrimaryData(SmevPrimaryData smevPrimaryData, String phoneNumber, Date birthDate) {
        // The cast picks the PrimaryData overload; without it this call would resolve to this same
        // constructor.
        this((PrimaryData) smevPrimaryData, phoneNumber, birthDate);
    }

    public SmevPrimaryData(PrimaryData primaryData, String phone, Date birthDate) {
        this(phone, birthDate);
        setGender(primaryData.getGender());
        setPassportNumber(primaryData.getPassportNumber());
        setPassportSeries(primaryData.getPassportSeries());
        setPatronymic(primaryData.getPatronymic());
        setFirstName(primaryData.getFirstName());
        setLastName(primaryData.getLastName());
        // Going through setSnils applies StringUtils.replaceNonDigit again to the copied value.
        setSnils(primaryData.getSnils());
    }

    public SmevPrimaryData(String phone, Date birthDay) {
        mPhoneNumber = StringUtils.convertPhoneToBackendFormat(phone);
        mBirthDate = birthDay;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public Date getBirthDate() {
        return mBirthDate;
    }

}
