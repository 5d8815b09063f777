/*
 * Gson-mapped answer to whether a loan can be prolonged, with the reason, day limits, and status
 * and error fields. Its getters turn missing values into defaults, so callers get false, an empty
 * string or 0 instead of null for the flag, the reason text and the day limits.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProlongationAvailable implements Serializable {

    @Expose
    @SerializedName("LoanId")
    private String mLoanId;

    /**
     * Read as a nullable Integer so a missing key stays null. isProlongationAvailable counts only
     * the value 1 as available, so null, 0 or 2 all give false.
     */
    @Expose
    @SerializedName("ProlongationAvailable")
    private Integer mProlongationAvailable;

    @Expose
    @SerializedName("UnavailableReasonDescription")
    private String mUnavailableDescription;

    @Expose
    @SerializedName("UnavailableReasonCode")
    private Integer mUnavailableCode;

    @Expose
    @SerializedName("ProlongationAvailableTermMax")
    private Integer mMaxProlongationDay;

    @Expose
    @SerializedName("ProlongationAvailableTermMin")
    private Integer mMinProlongationDay;

    @Expose
    @SerializedName("StatusCode")
    private int mStatusCode;

    @Expose
    @SerializedName("ErrorDescription")
    private String mErrorDescription;

    @Expose
    @SerializedName("ErrorCode")
    private int mErrorCode;

    public String getLoanId() {
        return mLoanId;
    }

    public boolean isProlongationAvailable() {
        return mProlongationAvailable != null && mProlongationAvailable == 1;
    }

    public String getUnavailableDescription() {
        return mUnavailableDescription == null ? "" : mUnavailableDescription;
    }

    /**
     * Unlike the reason text, the code is returned as is and can be null.
     */
    public Integer getUnavailableCode() {
        return mUnavailableCode;
    }

    /**
     * A missing limit reads as 0, the same as an explicit zero from the server.
     */
    public int getMaxProlongationDay() {
        return mMaxProlongationDay == null ? 0 : mMaxProlongationDay;
    }

    public int getMinProlongationDay() {
        return mMinProlongationDay == null ? 0 : mMinProlongationDay;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setLoanId(String loanId) {
        this.mLoanId = loanId;
    }

    public void setProlongationAvailable(Integer prolongationAvailable) {
        this.mProlongationAvailable = prolongationAvailable;
    }

    public void setMaxProlongationDay(Integer maxProlongationDay) {
        this.mMaxProlongationDay = maxProlongationDay;
    }

    public void setMinProlongationDay(Integer minProlongationDay) {
        this.mMinProlongationDay = minProlongationDay;
    }
}
