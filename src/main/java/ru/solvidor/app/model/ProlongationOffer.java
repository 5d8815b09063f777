/*
 * Gson-mapped prolongation offer for a loan: availability, the percent amount to pay, the new
 * expiry date and the ids of offer files, plus status and error fields. Several getters replace
 * missing values with false, an empty string or 0. The rest return the stored value as is.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ProlongationOffer implements Serializable {

    @Expose
    @SerializedName("LoanId")
    private String mLoanId;

    @Expose
    @SerializedName("Number")
    private String mNumber;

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
    @SerializedName("OfferPercentAmount")
    private Double mPercentAmount;

    /**
     * Parsed by Gson into a Date from the ProlongDateAfter key.
     */
    @Expose
    @SerializedName("ProlongDateAfter")
    private Date mNewExpiredDate;

    @Expose
    @SerializedName("FileIdList")
    private List<String> mOfferFileIds;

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

    public String getNumber() {
        return mNumber;
    }

    /**
     * Only the value 1 counts as available; a missing key gives false.
     */
    public boolean isProlongationAvailable() {
        return mProlongationAvailable != null && mProlongationAvailable == 1;
    }

    public String getUnavailableDescription() {
        return mUnavailableDescription == null ? "" : mUnavailableDescription;
    }

    public Integer getUnavailableCode() {
        return mUnavailableCode;
    }

    public double getPercentAmount() {
        return mPercentAmount == null ? 0 : mPercentAmount;
    }

    /**
     * True both when the percent amount is zero and when it is missing, since getPercentAmount
     * maps null to 0.
     */
    public boolean isPercentsAlreadyPaid() {
        return getPercentAmount() == 0.0;
    }

    public Date getNewExpiredDate() {
        return mNewExpiredDate;
    }

    public List<String> getOfferFileIds() {
        return mOfferFileIds;
    }

    /**
     * Returns only the first id in the list, or an empty string when the list is missing or empty.
     */
    public String getOfferFileId(){
        String offerId = "";
        if (mOfferFileIds != null && !mOfferFileIds.isEmpty()){
            offerId = mOfferFileIds.get(0);
        }
        return offerId;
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

}
