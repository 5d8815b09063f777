/*
 * Carries individual loan conditions received as JSON: the documents, chosen product, card,
 * insurance, term and amount, plus any rejection reason. Gson fills the objects and this class
 * only reads them. The amount arrives as a string and is parsed on each read.
 */
package ru.solvidor.app.model;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndividualConditions {

    @Expose
    @SerializedName("docs")
    private List<FileDocument> mFiles;
    @Expose
    @SerializedName("rejection_reason_id")
    private String mRejectionReason;
    @Expose
    @SerializedName("application_id")
    private String mApplicationId;
    @Expose
    @SerializedName("term")
    private int mTerm;
    @Expose
    @SerializedName("amount")
    private String mAmount;
    @Expose
    @SerializedName("product_id")
    private String mProductId;
    @Expose
    @SerializedName("card_id")
    private String mCardId;
    @Expose
    @SerializedName("name")
    private String mName;
    @Expose
    @SerializedName("insurance_id")
    private String mInsuranceId;

    public List<FileDocument> getFiles() {
        return mFiles;
    }

    public String getRejectionReason() {
        return mRejectionReason;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    /**
     * The conditions count as rejected whenever a reason id is present; both null and an empty
     * string count as absent.
     */
    public boolean isRejected() {
        return !TextUtils.isEmpty(mRejectionReason);
    }

    public int getTerm() {
        return mTerm;
    }

    /**
     * Parses on every call. A null field gives null. Text that is not a number, such as "abc", is
     * reported to Crashlytics and also yields null, so callers must handle null.
     */
    public Double getAmount() {
        if (mAmount == null) {
            return null;
        }
        try {
            return Double.parseDouble(mAmount);
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return null;
        }
    }

    public String getProductId() {
        return mProductId;
    }

    public String getCardId() {
        return mCardId;
    }

    public String getName() {
        return mName;
    }

    public String getInsuranceId() {
        return mInsuranceId;
    }
}
