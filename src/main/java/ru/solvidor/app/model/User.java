/*
 * Account record as the server returns it: identity, phone, dates, SMS code state, blocking and
 * identification details, all filled by Gson from JSON. Only some fields have getters; phone
 * number, roles, SMS code, its fail count and the UPRID dates are held but not read through this
 * class. Dates come in two shapes: some fields are raw strings, others are parsed into Date by
 * Gson.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import ru.solvidor.app.model.smev.CodeChannel;

public class User {

    @SerializedName("type_of_identif")
    @Expose
    private IdentifyType mIdentifyType;

    /**
     * Uses the same enum as UpridStrategy, so the same "1" to "4" codes apply here.
     */
    @SerializedName("strategy")
    @Expose
    private UpridStrategy.Type mStrategy;

    @SerializedName("id")
    @Expose
    private String mId;

    @SerializedName("phone_number")
    @Expose
    private String mPhoneNumber;

    @SerializedName("birthdate")
    @Expose
    private String mBirthdate;

    @SerializedName("created_at")
    @Expose
    private String mCreatedAt;

    @SerializedName("updated_at")
    @Expose
    private String mUpdatedAt;

    @SerializedName("roles")
    @Expose
    private String mRoles;

    @SerializedName("sms_code")
    @Expose
    private String mSmsCode;

    @SerializedName("date_time_UPRID")
    @Expose
    private Date mLastUpridDate;

    @SerializedName("sms_code_created_at")
    @Expose
    private String mSmsCodeCreatedAt;

    @SerializedName("token")
    @Expose
    private String mToken;

    @SerializedName("is_blocked")
    @Expose
    private Boolean mIsBlocked;

    @SerializedName("block_date")
    @Expose
    private Date mBlockDate;

    @SerializedName("sms_code_fail_count")
    @Expose
    private Integer mSmsCodeFailCount;

    /**
     * Channel the SMS code was sent by, decoded into CodeChannel by Gson.
     */
    @SerializedName("sms_code_send_by")
    @Expose
    private CodeChannel mChannel;

    @SerializedName("date_time_last_accept_UPRID")
    @Expose
    private Date mLastAcceptUpridDate;

    @SerializedName("customer_id")
    @Expose
    private String mCustomerId;

    public String getId() {
        return mId;
    }

    public String getBirthdate() {
        return mBirthdate;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getToken() {
        return mToken;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    /**
     * A null or absent "is_blocked" counts as not blocked.
     */
    public boolean isBlocked() {
        return mIsBlocked == null ? false : mIsBlocked;
    }

    /**
     * Takes a boxed value, so passing null makes isBlocked return false.
     */
    public void setBlocked(Boolean blocked) {
        this.mIsBlocked = blocked;
    }

    public IdentifyType getIdentifyType() {
        return mIdentifyType;
    }

    public UpridStrategy.Type getUpridStrategy() {
        return mStrategy;
    }

    public CodeChannel getCodeChannel() {
        return mChannel;
    }

}
