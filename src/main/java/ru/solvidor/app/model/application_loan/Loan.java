/*
 * Holds one loan contract as a row in the local "loan" table and as a Gson-mapped server record,
 * plus the rules that turn the raw fields into what screens need. The coarse status is worked out
 * lazily from the server's contract status ID, and it drives refinancing availability, the status
 * label and status-based selection. getCurrentPercent reads the interest rate for a date by laying
 * each rate's day range onto the signing date. The schedule, next-payment, payment-count and late
 * debt-sum results need an AnnuityPayment, and the schedule also uses a Debt, both attached
 * through setters. Until they are attached, those methods return an empty list, null, 0 or the
 * stored debt sum.
 */
package ru.solvidor.app.model.application_loan;

import android.content.res.Resources;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.LoanCession;
import ru.solvidor.app.model.LoanParameters;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.abs_api.annuity.AnnuityPayment;
import ru.solvidor.app.model.abs_api.interest_rate.InterestRate;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.DateUtils;

@DatabaseTable(tableName = "loan")
public class Loan implements Serializable {
    private static final String TAG = Loan.class.getName();

    private static final String REFINANCE_END_DATA = "{{RefinancingEndData}}";
    /**
     * Threshold for getDebtSum: with a difference of 14 or less the stored sum is returned; from
     * 15 on, installment loans switch to the schedule.
     */
    private static final int DIFF_ANNUITY_PAYMENT_DAYS = 14;

    /**
     * Sorts ascending by creation date, and a loan without a creation date sorts before any dated
     * loan. Two undated loans compare as equal.
     */
    public static final Comparator<Loan> BY_CREATED_DATE_COMPARATOR = (loan1, loan2) -> {
        Date d1 = loan1.getCreatedAt();
        Date d2 = loan2.getCreatedAt();
        if (d1 == null && d2 == null) return 0;
        if (d1 == null) return -1;
        if (d2 == null) return 1;
        return d1.compareTo(d2);
    };

    /**
     * Creation dates are used only when both signed dates are null. If just one loan lacks a
     * signed date, that loan sorts first even if it has a creation date, because the null check
     * runs on the signed dates.
     */
    public static final Comparator<Loan> BY_SIGNED_ON_DATE_COMPARATOR = new Comparator<Loan>() {
        @Override
        public int compare(Loan loan1, Loan loan2) {
            Date d1 = loan1.getSignedDate();
            Date d2 = loan2.getSignedDate();
            if (d1 == null && d2 == null) {
                d1 = loan1.getCreatedAt();
                d2 = loan2.getCreatedAt();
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
        }
    };
    /**
     * Reverses the order above, so the latest signed loans come first and loans with no usable
     * date come last.
     */
    public static final Comparator<Loan> REVERSE_BY_SIGNED_ON_DATE_COMPARATOR = Collections.reverseOrder(BY_SIGNED_ON_DATE_COMPARATOR);

    /**
     * Kept in lowercase because getAgencyStatus lowercases mAgencyId before it compares.
     */
    private interface AgencyIds {
        String FIN_COLLECT  = "8415a92d-2882-412f-b822-542e056ce314";
    }

    @SuppressWarnings("unused")
    public interface Status {
        int NONE     =  0;
        int ACTIVE   =  1;
        int APPROVED =  2;
        int SOLD     =  3;
        int EXPIRED  =  4;
        int CLOSED   =  5;

    }

    public interface AgencyStatus {
        int NONE        = 0;
        int CAN_PAY     = 1;
    }

    /**
     * Server contract status IDs in uppercase; getStatusById uppercases its input, so matching
     * ignores case. IDs that are not listed in its switch map to Status.NONE.
     */
    private interface StatusIds {
        String CURRENT_CONTRACT = "35B72FD8-F36B-1410-D293-E0CB4EC6147E";
        String SUBMITTED_TO_COURT = "B7AF30D4-F36B-1410-D193-E0CB4EC6147E";
        String FROZEN_BY_FORCE_MAJOR_EVENTS = "75B61FB2-F36B-1410-CE93-E0CB4EC6147E";
        String RESTRUCTURED = "B5B642C2-F36B-1410-CF93-E0CB4EC6147";
        String CLOSED = "3DA640CA-F36B-1410-D093-E0CB4EC6147E";
        String CANCELLED = "EB3980DB-54C9-4FA5-AF7C-E68581397576";
        String CHARGE_FOR_FRAUD = "756E31B5-8E92-447B-B573-175AEE0B270E";

        String VALIDATING = "C40104A8-CC5F-4379-812D-0D6C4814D0AC";
        String SOLD = "2BF01947-2AB6-4715-B6E8-599ED4F255F3";
        String PREPARE_FOR_SALE = "2E15B075-0BAB-4038-B421-EEB66678BC24";

        String EXPIRED = "F5614334-4E27-40B3-9AF1-9A30AE06292E";
        String FROZEN_BY_COURT = "867A91D6-935E-4215-B0F7-030EA26AC079";
        String FROZEN_BY_FORGIVENESS = "9A91E348-1DC3-4AED-B802-5FFBEDC9BF35";

        String FORGIVEN_AND_REDEEMED = "2C6E3331-F450-4832-853B-5D693099783C";
        String REPAID = "4CC5B551-8865-462F-B7B8-70244E486713";
    }

    @Expose
    @DatabaseField(columnName = "amount")
    @SerializedName("Amount")
    private double mSum;

    @Expose
    @DatabaseField(columnName = "signedOnDate")
    @SerializedName("SignedOnDate")
    private Date mDate;

    @Expose
    @DatabaseField(columnName = "createdAt")
    @SerializedName("createdAt")
    private Date mCreatedAt;

    @Expose
    @DatabaseField(columnName = "updatedAt")
    @SerializedName("updatedAt")
    private Date mUpdatedAt;

    /**
     * Server ID kept as a plain column; the table's primary key is mNumber, not this field.
     */
    @Expose
    @DatabaseField(columnName = "id")
    @SerializedName("LoanId")
    private String mId;

    /**
     * Marked id = true, so this number is the row key of the loan table.
     */
    @Expose
    @DatabaseField(columnName = "number", id = true)
    @SerializedName("Number")
    private long mNumber;

    @Expose
    @DatabaseField(columnName = "companyOwner")
    @SerializedName("CompanyOwner")
    private String mCompany;

    @DatabaseField(columnName = "percentDebt")
    private Double mPercentDebt;

    @DatabaseField(columnName = "pennyDebt")
    private Double mPennyDebt;

    /**
     * Neither persisted nor JSON-mapped; it holds a value only after setRegisterBalance in the
     * current process.
     */
    private double mRegisterBalance;

    @DatabaseField(columnName = "credit_sum")
    private Double mDebtSum;

    @Expose
    @DatabaseField(columnName = "agencyID")
    @SerializedName("AgencyID")
    private String mAgencyId;

    @Expose
    @DatabaseField(columnName = "agencyName")
    @SerializedName("AgencyName")
    private String mAgencyName;

    @Expose
    @DatabaseField(columnName = "agencyEmail")
    @SerializedName("AgencyEMail")
    private String AgencyEmail;

    @Expose
    @DatabaseField(columnName = "agencyPhone")
    @SerializedName("AgencyPhone")
    private String mAgencyPhone;

    @Expose
    @DatabaseField(columnName = "agencyAddress")
    @SerializedName("AgencyAddress")
    private String mAgencyAddress;

    @Expose
    @DatabaseField(columnName = "agencyFax")
    @SerializedName("AgencyFax")
    private String mAgencyFax;

    @Expose
    @DatabaseField(columnName = "agencyWeb")
    @SerializedName("AgencyWeb")
    private String mAgencyWeb;

    @Expose
    @DatabaseField(columnName = "agencyInn")
    @SerializedName("AgencyINN")
    private String mAgencyInn;

    /**
     * Has no persistence or JSON annotation, so it is not filled from the table or from the JSON
     * fields mapped here.
     */
    private int mProlongationCount;

    @Expose
    @DatabaseField(columnName = "expiresOnDate")
    @SerializedName("ExpiresOnDate")
    private Date mExpireDate;

    @Expose
    @DatabaseField(columnName = "isProlongationAvail")
    @SerializedName("IsProlongationAvail")
    private boolean mIsProlongationAvailable;

    @Expose
    @DatabaseField(columnName = "IsRefinancingAvailable")
    @SerializedName("IsRefinancingAvail")
    private boolean mIsRefinancingAvailable;

    /**
     * Boxed so that a missing server value stays null; isCreditHolidayActive reads null as false.
     */
    @Expose
    @DatabaseField(columnName = "creditHolidayStatus")
    @SerializedName("GracePeriodStatus")
    private Boolean mIsCreditHolidayActive;

    @Expose
    @DatabaseField(columnName = "creditHolidayStartDate")
    @SerializedName("GracePeriodStartDate")
    private Date mCreditHolidayStartDate;

    @Expose
    @DatabaseField(columnName = "creditHolidayEndDate")
    @SerializedName("GracePeriodEndDate")
    private Date mCreditHolidayEndDate;

    @Expose
    @DatabaseField(columnName = "soldDate")
    @SerializedName("SoldDate")
    private Date mSoldDate;

    /**
     * Cache for getStatus. It is not persisted, so it starts at NONE again for each loaded or
     * deserialized instance.
     */
    private int mStatus = Status.NONE;

    @Expose
    @DatabaseField(columnName = "contractStatusId")
    @SerializedName("ContractStatusId")
    private String mStatusId;

    /**
     * May be null when the server omits the field; getProgramType then reports PDL.
     */
    @Expose
    @DatabaseField(columnName = "ProductType")
    @SerializedName("ProductType")
    private ProgramType mProgramType;

    /**
     * Declared as ArrayList because the SERIALIZABLE column type needs a concrete Serializable
     * class; setInterestRateList copies any List into one.
     */
    @DatabaseField(columnName = "percent", dataType = DataType.SERIALIZABLE)
    private ArrayList<InterestRate> mInterestRateList;

    /**
     * Not persisted or JSON-mapped; the caller has to attach it.
     */
    private LoanParameters mParameters;

    @DatabaseField(columnName = "LoanCession", dataType = DataType.SERIALIZABLE)
    private LoanCession mLoanCession;

    @DatabaseField(columnName = "count_days_overdue")
    private long mCountDaysOverdue;

    /**
     * Attached by callers; the schedule, next-payment and payment-count methods, and installment
     * debt sums, depend on it being set.
     */
    private AnnuityPayment mAnnuityPayment;

    /**
     * Passed as-is to AnnuityPayment.getSchedulePayments in getFutureAnnualPayments.
     */
    private Debt mDebt;

    /**
     * Builds one predicate per requested status, in the order the statuses are given, and hands
     * the list to CollectionUtils.firstOrNullOrdered.
     */
    public static Loan firstOrNullOrdered(final List<Loan> loans, int... status) {
        List<CollectionUtils.Predicate<Loan>> predicates = new ArrayList<>();
        for (final int s : status) {
            predicates.add(new CollectionUtils.Predicate<Loan>() {
                @Override
                public boolean test(Loan loan) {
                    return loan.getStatus() == s;
                }
            });
        }
        return CollectionUtils.firstOrNullOrdered(loans, predicates);
    }

    public LoanParameters getParameters() {
        return mParameters;
    }

    public void setParameters(LoanParameters parameters) {
        this.mParameters = parameters;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public AnnuityPayment getAnnuityPayment() {
        return mAnnuityPayment;
    }

    public void setAnnuityPayment(AnnuityPayment annuityPayment) {
        this.mAnnuityPayment = annuityPayment;
    }

    public String getAgencyAddress() {
        return mAgencyAddress;
    }

    public String getAgencyEmail() {
        return AgencyEmail;
    }

    public String getAgencyFax() {
        return mAgencyFax;
    }

    public String getAgencyId() {
        return mAgencyId;
    }

    public String getAgencyInn() {
        return mAgencyInn;
    }

    public String getAgencyName() {
        return mAgencyName;
    }

    public String getAgencyPhone() {
        return mAgencyPhone;
    }

    public String getAgencyWeb() {
        return mAgencyWeb;
    }

    public Date getSoldDate() {
        return mSoldDate;
    }

    public Double getPercentDebt() {
        return mPercentDebt;
    }

    public double getRegisterBalance() {
        return mRegisterBalance;
    }

    public void setRegisterBalance(double sum) {
        this.mRegisterBalance = sum;
    }

    public void setPercentDebt(Double percentDebt) {
        this.mPercentDebt = percentDebt;
    }

    public Double getPennyDebt() {
        return mPennyDebt;
    }

    public void setPennyDebt(Double pennyDebt) {
        this.mPennyDebt = pennyDebt;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getCompany() {
        return mCompany;
    }

    public long getNumber() {
        return mNumber;
    }

    public void setNumber(long mNumber) {
        this.mNumber = mNumber;
    }

    public Date getSignedDate() {
        return mDate;
    }

    public void setDate(Date mDate) {
        this.mDate = mDate;
    }

    public double getSum() {
        return mSum;
    }

    public void setSum(double sum) {
        this.mSum = sum;
    }

    public Date getExpireDate() {
        return mExpireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.mExpireDate = expireDate;
    }

    public boolean isProlongationAvailable() {
        return mIsProlongationAvailable;
    }

    public boolean isCreditHolidayActive() {
        // Unboxing a null Boolean would throw, so null is treated as "not active".
        return mIsCreditHolidayActive == null ? false : mIsCreditHolidayActive;
    }

    public boolean isRefinancingAvailable() {
        // The server flag alone is not enough: the derived status must also be ACTIVE or EXPIRED,
        // so a SOLD loan flagged as refinanceable still returns false.
        return (getStatus() == Status.ACTIVE || getStatus() == Status.EXPIRED) && mIsRefinancingAvailable;
    }

    public Date getCreditHolidayStartDate() {
        return mCreditHolidayStartDate;
    }

    public Date getCreditHolidayEndDate() {
        return mCreditHolidayEndDate;
    }

    public Debt getDebt() {
        return mDebt;
    }

    public void setDebt(Debt debt) {
        mDebt = debt;
    }

    /**
     * Rates without a percent value are ignored. A single remaining rate is returned without any
     * date check, while several rates are matched by day range and none at all gives null.
     */
    public Double getCurrentPercent(Date currentDate) {
        List<InterestRate> filtered = CollectionUtils.filter(mInterestRateList, new CollectionUtils.Predicate<InterestRate>() {
            @Override
            public boolean test(InterestRate rate) {
                return rate.getPercentValue() != null;
            }
        });
        if (filtered.isEmpty()) {
            return null;
        }
        if (filtered.size() == 1) {
            return filtered.get(0).getPercentValue();
        } else {
            // Time of day is cleared so that the range check compares whole days.
            return getCurrentPercent(filtered, DateUtils.resetTime(currentDate));
        }
    }

    /**
     * Each rate's day range is turned into dates counted from the signing date (time cleared). For
     * example, with dayStart 1 and dayEnd 30 the range runs from the signing day to 29 days later.
     * The first rate in list order whose range contains the date wins, and null is returned if
     * none does.
     */
    private Double getCurrentPercent(List<InterestRate> rates, Date currentDate) {
        final Date creditStartDate = DateUtils.resetTime(mDate);
        for (InterestRate rate : rates) {
            // Day numbers start at 1, so 1 is subtracted to get an offset; a day number of 0 or
            // less is clamped to offset 0.
            int dayStartIndex = rate.getDayStart() - 1;
            int dayEndIndex = rate.getDayEnd() - 1;
            if (dayStartIndex < 0) dayStartIndex = 0;
            Date dayStart = DateUtils.addDaysToDate(creditStartDate, dayStartIndex);
            if (dayEndIndex < 0) dayEndIndex = 0;
            Date dayEnd = DateUtils.addDaysToDate(creditStartDate, dayEndIndex);
            if (DateUtils.isInRange(dayStart, dayEnd, currentDate)) {
                return rate.getPercentValue();
            }
        }
        return null;
    }

    public List<InterestRate> getInterestRateList() {
        return mInterestRateList;
    }

    public void setInterestRateList(List<InterestRate> mInterestRateList) {
        // Copies into a new ArrayList so the column keeps a Serializable concrete list and later
        // changes to the caller's list do not reach this field.
        this.mInterestRateList = mInterestRateList == null ? null : new ArrayList<>(mInterestRateList);
    }

    // Shortly after signing the stored debt sum is used; later installment loans take it from the next scheduled payment
    public Double getDebtSum(Date currentDate) {
        // With no current date the signing-date check cannot run, so the stored sum is returned.
        if (currentDate != null) {
            long diff = DateUtils.differenceBetweenTwoDate(currentDate, getSignedDate());
            if (diff > DIFF_ANNUITY_PAYMENT_DAYS) {
                if (getProgramType() == ProgramType.INSTALLMENT && mAnnuityPayment != null) {
                    PaymentDetail paymentDetail = getNextPayment(currentDate);
                    // For example, 20 days after signing, an installment loan with an annuity
                    // returns the full prepayment of the schedule entry that falls on the next
                    // payment date. If no entry falls on it exactly, the result is null, not the
                    // stored sum.
                    return paymentDetail == null ? null : paymentDetail.getFullPrepayment();
                }
            } else {
                return mDebtSum;
            }
        }
        return mDebtSum;
    }

    public Double getDebtSum() {
        return mDebtSum;
    }

    public void setDebtSum(double debtSum) {
        this.mDebtSum = debtSum;
    }

    public void setLoanCession(LoanCession loanCession) {
        this.mLoanCession = loanCession;
    }

    public LoanCession getCession() {
        return mLoanCession;
    }

    public int getStatus() {
        // Computed on first use and cached. An unknown or null status ID leaves NONE, so the
        // lookup runs again on each call.
        if (mStatus == Status.NONE) {
            mStatus = getStatusById(mStatusId);
        }
        return mStatus;
    }

    public ProgramType getProgramType() {
        return mProgramType == null ? ProgramType.PDL : mProgramType;
    }

    private int getAgencyStatus() {
        if (mAgencyId == null) {
            return AgencyStatus.NONE;
        }

        // Only the FIN_COLLECT agency yields CAN_PAY, and null or any other agency ID yields NONE.
        switch (mAgencyId.toLowerCase()) {
            case AgencyIds.FIN_COLLECT: return AgencyStatus.CAN_PAY;
            default: return AgencyStatus.NONE;
        }
    }

    public boolean isSoldLoanCanBePayed() {
        return getAgencyStatus() == AgencyStatus.CAN_PAY;
    }

    private int getStatusById(String statusId) {
        if (statusId == null) {
            return Status.NONE;
        }
        // Several server IDs share one app status; for example both CLOSED and CHARGE_FOR_FRAUD
        // give Status.CLOSED. Any ID not listed here, such as RESTRUCTURED or CANCELLED, falls
        // through to Status.NONE.
        switch(statusId.toUpperCase()) {
            case StatusIds.CLOSED:
            case StatusIds.CHARGE_FOR_FRAUD:
                return Status.CLOSED;

            case StatusIds.CURRENT_CONTRACT:
            case StatusIds.SUBMITTED_TO_COURT:
                return Status.ACTIVE;

            case StatusIds.PREPARE_FOR_SALE:
            case StatusIds.SOLD:
                return Status.SOLD;

            case StatusIds.VALIDATING:
                return Status.APPROVED;

            case StatusIds.EXPIRED:
                return Status.EXPIRED;

            case StatusIds.FORGIVEN_AND_REDEEMED:
            case StatusIds.FROZEN_BY_FORCE_MAJOR_EVENTS:
            case StatusIds.FROZEN_BY_COURT:
            case StatusIds.FROZEN_BY_FORGIVENESS:
            case StatusIds.REPAID:
                return Status.CLOSED;

        }
        return Status.NONE;
    }

    public int getProlongationCount() {
        return mProlongationCount;
    }

    public long getCountDaysOverdue() {
        return mCountDaysOverdue;
    }

    public void setCountDaysOverdue(long countDaysOverdue) {
        mCountDaysOverdue = countDaysOverdue;
    }

    public String getStatusString(Resources resources) {
        // Goes through getStatus, so the label follows the lazily derived status; NONE and
        // unmapped values show the unknown label.
        switch (getStatus()) {
            case Status.ACTIVE:
                return resources.getString(R.string.label_status_active);
            case Status.APPROVED:
                return resources.getString(R.string.label_status_approved);
            case Status.SOLD:
                return resources.getString(R.string.label_status_sold);
            case Status.EXPIRED:
                return resources.getString(R.string.label_status_expired);
            case Status.CLOSED:
                return resources.getString(R.string.label_status_closed);
            default:
                return resources.getString(R.string.label_status_unknown);
        }
    }

    /**
     * Without an annuity this returns an empty list, so callers can iterate without a null check;
     * mDebt may be null when passed on.
     */
    public List<PaymentDetail> getFutureAnnualPayments(Date currentDate) {
        AnnuityPayment annuityPaymentDetails = getAnnuityPayment();
        if (annuityPaymentDetails == null) return Collections.emptyList();
        return annuityPaymentDetails.getSchedulePayments(mDebt, currentDate);
    }

    /**
     * Builds the schedule for the date and then picks from it; callers that already hold the
     * schedule should use the two-argument form to avoid building it twice.
     */
    public PaymentDetail getNextPayment(Date currentDate) {
        return getNextPayment(currentDate, getFutureAnnualPayments(currentDate));
    }

    public PaymentDetail getNextPayment(Date currentDate, List<PaymentDetail> schedulePayments) {
        AnnuityPayment annuityPayment = mAnnuityPayment;
        if (annuityPayment == null) {
            return null;
        }
        // The schedule entry is found by Date.equals, so its payment date must match this date
        // down to the millisecond, time of day included.
        final Date nextPaymentDate = annuityPayment.getCurrentPaymentDate(currentDate);
        return CollectionUtils.firstOrNull(schedulePayments, new CollectionUtils.Predicate<PaymentDetail>() {
            @Override
            public boolean test(PaymentDetail payment) {
                Date paymentDate = payment.getPaymentDate();
                return paymentDate.equals(nextPaymentDate);
            }
        });
    }

    /**
     * Builds the schedule for the date and counts its entries with the two-argument form.
     */
    public int getLeastPaymentsCount(Date currentDate) {
        return getLeastPaymentsCount(currentDate, getFutureAnnualPayments(currentDate));
    }

    /**
     * Counts the schedule entries dated on or after the next payment date; for example, with
     * entries D1 < D2 < D3 and a next payment date of D2, the result is 2. It returns 0 and logs
     * an error when there is no annuity or no next payment date.
     */
    public int getLeastPaymentsCount(Date currentDate, List<PaymentDetail> paymentDetails) {
        AnnuityPayment annuityPayment = mAnnuityPayment;
        if (annuityPayment == null) {
            Log.e(TAG, "Annuity payment is null, but expected not to be");
            return 0;
        }

        Date nextPaymentDate = annuityPayment.getCurrentPaymentDate(currentDate);
        if (nextPaymentDate == null) {
            Log.e(TAG, "Next payment date cannot be calculated, this is kind of backend problem");
            return 0;
        }

        int pointPaymentInclessive = 0;
        for (PaymentDetail paymentDetail : paymentDetails) {
            Date paymentDate = paymentDetail.getPaymentDate();
            // Entries are checked one by one rather than stopping at the first match, so the
            // schedule does not have to be sorted.
            if (paymentDate.equals(nextPaymentDate) || paymentDate.after(nextPaymentDate)) {
                pointPaymentInclessive++;
            }
        }
        return pointPaymentInclessive;
    }
}
