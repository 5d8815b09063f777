/*
 * Models a loan application that is stored in the ORMLite "application" table and filled from JSON
 * by Gson. The raw status is a server identifier string; getStatusById maps it, ignoring case,
 * onto the small Status codes. getStatus adds one override so that an in-work application with
 * approved products counts as approved. Scoring data such as the validity date, approved products
 * and auto-issue way live in a nested ScoringResult kept in one column, and most accessors cope
 * with its absence. Static comparators order applications by validity or creation date, with
 * missing values first.
 */
package ru.solvidor.app.model.application_loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ru.solvidor.app.utils.DateUtils;

@DatabaseTable(tableName = "application")
@SuppressWarnings("unused")
public class ApplicationLoan implements Serializable {
    /**
     * Applications without a scoring result sort before those with one. Scored ones compare by
     * validity date. For example, if A has no validity date and B has one, the result is -1 and
     * creation dates are never consulted.
     */
    public static final Comparator<ApplicationLoan> APPROVED_BY_EXPIRED_DATE_COMPARATOR = (o1, o2) -> {
        final ScoringResult sO1 = o1.getScoringResult();
        final ScoringResult sO2 = o2.getScoringResult();
        if (sO1 == null && sO2 == null) {
            return 0;
        }
        if (sO1 == null) {
            return -1;
        }
        if (sO2 == null) {
            return 1;
        }

        Date d1 = sO1.getApplicationValidityDate();
        Date d2 = sO2.getApplicationValidityDate();
        // Creation dates are used only when both validity dates are missing; a single missing date
        // is handled by the null checks below instead.
        if (d1 == null && d2 == null) {
            d1 = o1.getCreatedAt();
            d2 = o2.getCreatedAt();
        }
        if (d1 == null && d2 == null) {
            return 0;
        }
        if (d1 == null) {
            return -1;
        }
        if (d2 == null) {
            return 1;
        }
        return d1.compareTo(d2);
    };

    /**
     * Reversed, so the latest validity date comes first and applications without a scoring result
     * or any date come last.
     */
    public static final Comparator<ApplicationLoan> REVERSE_APPROVED_BY_EXPIRED_DATE_COMPARATOR
            = Collections.reverseOrder(APPROVED_BY_EXPIRED_DATE_COMPARATOR);

    @SuppressWarnings("WeakerAccess")
    public static final Comparator<ApplicationLoan> BY_CREATED_DATE_COMPARATOR = (o1, o2) -> {
        final Date d1 = o1.getCreatedAt();
        final Date d2 = o2.getCreatedAt();
        if (d1 == null && d2 == null) {
            return 0;
        }
        if (d1 == null) {
            return -1;
        }
        if (d2 == null) {
            return 1;
        }
        return d1.compareTo(d2);
    };

    /**
     * Without a scoring result or validity date there is no deadline, so the result is false.
     * Otherwise DateUtils.isDateExpired decides against the given current date.
     */
    public boolean isApplicationExpired(Date currentDate) {
        if (mScoringResult == null) {
            return false;
        }
        final Date date = mScoringResult.getApplicationValidityDate();
        if (date == null) {
            return false;
        }
        return DateUtils.isDateExpired(date, currentDate);
    }

    /**
     * Uppercase server status identifiers; getStatusById upper-cases the stored value before
     * matching, so lowercase input still matches.
     */
    private interface StatusIds {
        String GREY_AREA = "4E7F5FFD-9DF9-470E-BB05-8E4E64DE5374";
        String IN_THE_WORK = "50325DF8-927B-4F65-ADC7-103F806D34E6";
        String CONTRACT_FORMALIZED = "49189A76-8DC8-4B53-8667-AE30960252F4";
        String IN_THE_TREATMENT = "AFB9B3E8-A09A-4240-A657-5AC858719C10";
        String FAILURE_OF_THE_BORROW = "8B9B7757-04CF-485B-A27E-4CCA0E59A2C3";
        String APPROVED = "34E2F972-F295-4C8B-9AD9-334C0DA6945E";
        String APPROVED_GREY_AREA = "B3AF7352-A26E-4E35-871C-69326150D208";
        String FAILURE_OF_THE_BORROW_IN_OFP = "3CF05305-7C7A-4AF6-ACFE-06AFBB0783FA";
        String FAILURE_OF_THE_COMPANY_IN_OFP = "E515A6FD-F85F-487E-986F-1C2B42181907";
        String FAILURE_OF_THE_COMPANY_GREY_AREA = "31D92029-DCE5-401E-8CE5-B5BC98E5F6B9";
        String REJECT_FOR_TECHNICAL_REASONS = "08D43AE4-38A6-467C-A153-CD631EE42D91";
        String ACTIVE = "9711C10F-4318-4180-BE07-21C068302353";
    }

    /**
     * Client-side codes returned by getStatus; several server identifiers collapse onto each one.
     */
    public interface Status {
        int NONE = 0;
        int ON_APPROVAL = 1;
        int APPROVED = 2;
        int FAILURE = 3;
        int REFUSED_HIMSELF = 4;
    }

    public interface Fields {
        String AMOUNT = "amount";
        String STATUS = "status";
        String SCORING = "scoring_result";
        String CARD_ID = "card_id";
        String CREATED_AT = "created_at";
        String ID = "id";
        String IS_REQUESTED_OIU = "is_requested_OIU";
        String APPLICATION_ID = "id_application";
        String TRANSACTION_AMOUNT = "transaction_amount";
        String IS_REFINANCING = "is_refinancing";
        String IS_AUTO_LOAN = "is_auto_loan";
        String IS_SIGN_AUTO_LOAN_DOCS = "is_sign_auto_loan_docs";
        String TERM = "term";
    }

    @DatabaseField(columnName = Fields.ID, generatedId = true)
    private int mTableId;

    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = Fields.APPLICATION_ID)
    private String mApplicationId;

    @Expose
    @SerializedName("status")
    @DatabaseField(columnName = Fields.STATUS)
    private String mStatus;

    @Expose
    @SerializedName("created_at")
    @DatabaseField(columnName = Fields.CREATED_AT)
    private Date mCreatedAt;

    @Expose
    @SerializedName("amount")
    @DatabaseField(columnName = Fields.AMOUNT)
    private Double mAmount;

    @Expose
    @SerializedName("term")
    @DatabaseField(columnName = Fields.TERM)
    private Integer mTerm;

    /**
     * Stored as one serialized column, so ScoringResult and everything it holds must stay
     * Serializable.
     */
    @Expose
    @SerializedName("scoring_result")
    @DatabaseField(columnName = Fields.SCORING, dataType = DataType.SERIALIZABLE)
    private ScoringResult mScoringResult;

    /**
     * Gson accepts either cardId or card_id when reading and writes cardId.
     */
    @Expose
    @SerializedName(value = "cardId", alternate = { "card_id" })
    @DatabaseField(columnName = Fields.CARD_ID)
    private String mCardId;

    @Expose
    @SerializedName("is_requested_OIU")
    @DatabaseField(columnName = Fields.IS_REQUESTED_OIU)
    private Boolean mIsRequestedOIU;

    @Expose
    @SerializedName("TransactionAmount")
    @DatabaseField(columnName = Fields.TRANSACTION_AMOUNT)
    private Double mTransactionAmount;

    @Expose
    @SerializedName("is_refinancing")
    @DatabaseField(columnName = Fields.IS_REFINANCING)
    private Boolean mIsRefinancing;

    @Expose
    @SerializedName("is_auto_loan")
    @DatabaseField(columnName = Fields.IS_AUTO_LOAN)
    private Boolean mIsAutoLoan;

    @Expose
    @SerializedName("is_sign_auto_loan_docs")
    @DatabaseField(columnName = Fields.IS_SIGN_AUTO_LOAN_DOCS)
    private Boolean mIsSignAutoLoanDocs;

    public ApplicationLoan() {
    }

    public String getId() {
        return mApplicationId;
    }

    public void setId(String applicationId) {
        this.mApplicationId = applicationId;
    }

    /**
     * A missing amount reads as 0.0 instead of failing on unboxing.
     */
    public double getAmount() {
        return mAmount != null ? mAmount : 0.0;
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public ScoringResult getScoringResult() {
        return mScoringResult;
    }

    public void setScoringResult(ScoringResult scoringResult) {
        this.mScoringResult = scoringResult;
    }

    public boolean isRequestedIndividualConditions() {
        return mIsRequestedOIU == null ? false : mIsRequestedOIU;
    }

    /**
     * Returns an empty immutable list when there is no scoring result or product list. Otherwise
     * it returns the scoring result's own list, so every caller shares the same sorted instance.
     */
    public List<ApprovedProduct> getApprovedProducts() {
        if (mScoringResult == null || mScoringResult.getApprovedProducts() == null) {
            return Collections.emptyList();
        }
        final List<ApprovedProduct> approvedProducts = mScoringResult.getApprovedProducts();
        if (approvedProducts == null) {
            return Collections.emptyList();
        }
        // Sorts the scoring result's list in place by priority
        Collections.sort(approvedProducts);
        return approvedProducts;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String cardId) {
        this.mCardId = cardId;
    }

    public int getStatus() {
        // An in-work application that already has approved products reports APPROVED, even though
        // its identifier maps to ON_APPROVAL. Calling getApprovedProducts here also sorts that
        // list as a side effect.
        if (mStatus.equalsIgnoreCase(StatusIds.IN_THE_WORK) && !getApprovedProducts().isEmpty()) {
            return Status.APPROVED;
        }
        return getStatusById(mStatus);
    }

    public boolean isCancelable() {
        if (getStatus() != Status.APPROVED) {
            return false;
        }
        // Only applications approved by their own status identifier are cancelable; those promoted
        // by the in-work rule are not. For example, with status IN_THE_WORK and one approved
        // product, getStatus gives APPROVED but this returns false.
        return !mStatus.equalsIgnoreCase(StatusIds.IN_THE_WORK);
    }

    public Date getEndDate() {
        return (mScoringResult == null) ? null : mScoringResult.getApplicationValidityDate();
    }

    public Double getTransactionAmount() {
        return mTransactionAmount;
    }

    public boolean isRefinancing() {
        return mIsRefinancing == null ? false : mIsRefinancing;
    }

    public boolean isAutoLoan() {
        return mIsAutoLoan == null ? false : mIsAutoLoan;
    }

    public boolean isSignAutoLoanDocs() {
        return mIsSignAutoLoanDocs == null ? false : mIsSignAutoLoanDocs;
    }

    public Integer getTerm() {
        return mTerm;
    }

    /**
     * Upper-cases before switching because the constants are uppercase and a string switch is
     * case-sensitive.
     */
    private int getStatusById(String statusUuid) {
        switch (statusUuid.toUpperCase()) {
            case StatusIds.GREY_AREA:
            case StatusIds.IN_THE_WORK:
            case StatusIds.IN_THE_TREATMENT:
            case StatusIds.CONTRACT_FORMALIZED:
                return Status.ON_APPROVAL;
            case StatusIds.APPROVED:
            case StatusIds.APPROVED_GREY_AREA:
                return Status.APPROVED;
            case StatusIds.FAILURE_OF_THE_COMPANY_GREY_AREA:
            case StatusIds.REJECT_FOR_TECHNICAL_REASONS:
            case StatusIds.FAILURE_OF_THE_COMPANY_IN_OFP:
                return Status.FAILURE;
            case StatusIds.FAILURE_OF_THE_BORROW:
            case StatusIds.FAILURE_OF_THE_BORROW_IN_OFP:
                return Status.REFUSED_HIMSELF;
        }
        // Any identifier not listed above, including StatusIds.ACTIVE, yields NONE.
        return Status.NONE;
    }

    public boolean isRejectedForTechnicalReasons() {
        return mStatus.equalsIgnoreCase(StatusIds.REJECT_FOR_TECHNICAL_REASONS);
    }

    /**
     * Without a scoring result the way is UNKNOWN rather than null.
     */
    public ScoringResult.AutoIssueWay getAutoIssueWay() {
        if (mScoringResult != null) {
            return mScoringResult.getAutoIssueWay();
        }
        return ScoringResult.AutoIssueWay.UNKNOWN;
    }
}
