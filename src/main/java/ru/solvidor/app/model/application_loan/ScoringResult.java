/*
 * Carries the scoring decision for a loan application as deserialized by Gson: its IDs, approved
 * products, validity date, order number, rejection reason and auto-issue mode. After
 * deserialization the PostProcessable hook removes approved products that have no program type, so
 * later code can rely on getProgramType being non-null for every listed product. The auto-issue
 * mode arrives as a raw integer and is turned into the AutoIssueWay enum only when it is read.
 */
package ru.solvidor.app.model.application_loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.solvidor.app.backend.PostProcessable;
import ru.solvidor.app.utils.ObjectUtils;

public class ScoringResult implements Serializable, PostProcessable {
    @Expose
    @SerializedName(value = "id")
    private String mId;

    @Expose
    @SerializedName(value = "clientId")
    private String mClientId;

    /**
     * Accepts both "applicationId" and "application_id" in the JSON, so either key fills this
     * field.
     */
    @Expose
    @SerializedName(alternate = "application_id", value = "applicationId")
    private String mApplicationId;

    @Expose
    @SerializedName(value = "approvedProducts")
    private ArrayList<ApprovedProduct> mApprovedProducts;

    @Expose
    @SerializedName(value = "applicationValidity")
    private Date mApplicationValidityDate;

    @Expose
    @SerializedName(value = "orderNumber")
    private String mOrderNumber;

    @Expose
    @SerializedName(value = "rejectionReasonId")
    private String mRejectionReasonId;

    /**
     * Raw integer code from the server; getAutoIssueWay turns it into an enum, and a missing value
     * stays null.
     */
    @Expose
    @SerializedName(value = "autoIssueWay")
    private Integer mAutoIssueWay;

    public enum AutoIssueWay {
        APPROVED_LESS,
        APPROVED_EQUALS,
        APPROVED_MORE,
        WITHOUT_AUTO_LOAN,
        UNKNOWN
    }

    /**
     * Runs after Gson has filled the fields. It builds a new list holding only the products with a
     * program type and replaces the field with it. A list that ObjectUtils.isEmpty reports as
     * empty, or null, is left as it was.
     */
    @Override
    public void onGsonPostProcess() {
        ArrayList<ApprovedProduct> filtered = new ArrayList<ApprovedProduct>();
        if (!ObjectUtils.isEmpty(mApprovedProducts)) {
            for (ApprovedProduct p : mApprovedProducts) {
                if (p.getProgramType() != null) filtered.add(p);
            }
            mApprovedProducts = filtered;
        }
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    public void setApplicationId(String applicationId) {
        this.mApplicationId = applicationId;
    }

    public void setApprovedProducts(ArrayList<ApprovedProduct> approvedProducts) {
        this.mApprovedProducts = approvedProducts;
    }

    public void setApplicationValidityDate(Date date) {
        this.mApplicationValidityDate = date;
    }

    public void setOrderNumber(String orderNumber) {
        this.mOrderNumber = orderNumber;
    }

    public void setRejectionReasonId(String rejectionReasonId) {
        this.mRejectionReasonId = rejectionReasonId;
    }

    public String getId() {
        return mId;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public List<ApprovedProduct> getApprovedProducts() {
        return mApprovedProducts;
    }

    public Date getApplicationValidityDate() {
        return mApplicationValidityDate;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public String getRejectionReasonId() {
        return mRejectionReasonId;
    }

    /**
     * Codes 1, 2 and 3 map to APPROVED_LESS, APPROVED_EQUALS and APPROVED_MORE. A null value, 0 or
     * any other code gives UNKNOWN.
     */
    public AutoIssueWay getAutoIssueWay() {
        if (mAutoIssueWay == null) return AutoIssueWay.UNKNOWN;

        switch (mAutoIssueWay) {
            case 1: return AutoIssueWay.APPROVED_LESS;
            case 2: return AutoIssueWay.APPROVED_EQUALS;
            case 3: return AutoIssueWay.APPROVED_MORE;
            default: return AutoIssueWay.UNKNOWN;
        }
    }
}
