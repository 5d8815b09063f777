/*
 * Holds one parsed row of a loan's payment schedule, with dates, amounts and raw integer codes.
 * AnnuityPayment reads the rows through the getters, turns the codes into meaning via
 * getPaymentType, getRepayment and isOverdue, and groups the rows by payment start date. The kind
 * is not among the row's JSON names; AnnuityPayment.injectPaymentKinds sets it from the matching
 * PaymentKind after parsing.
 */
package ru.solvidor.app.model.abs_api.annuity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PaySchedule implements Serializable {

    private static final String TAG = PaySchedule.class.getName();

    /**
     * isOverdue treats only this exact OverdueFlag value as overdue.
     */
    private static final int FLAG_OVERDUE = 1;

    @SerializedName("LoanID")
    private Long loanId;

    /**
     * Primitive long, so an absent PaymentID reads 0; injectPaymentKinds keys rows by this value.
     */
    @SerializedName("PaymentID")
    private long paymentId;

    @SerializedName("PayScheduleType")
    private Integer payScheduleType;

    @SerializedName("AccountingStartDate")
    private Date accountingStartDate;

    @SerializedName("AccountingEndDate")
    private Date accountingEndDate;

    @SerializedName("PaymentStartDate")
    private Date paymentStartDate;

    @SerializedName("PaymentEndDate")
    private Date paymentEndDate;

    /**
     * All amounts are primitive doubles, so an absent amount reads 0.0 rather than null;
     * AnnuityPayment uses Amount, TotalAmount and Rest.
     */
    @SerializedName("Amount")
    private double paymentSum;

    @SerializedName("PaymentType")
    private Integer paymentTypeInt;

    @SerializedName("TotalAmount")
    private double totalPaymentSum;

    @SerializedName("ActualAmount")
    private double actualPaymentSum;

    @SerializedName("TotalActualAmount")
    private double totalActualPaymentSum;

    @SerializedName("Rest")
    private double restSum;

    @SerializedName("TotalRest")
    private double totalRestSum;

    @SerializedName("RepaymentFlag")
    private Integer repaymentFlag;

    @SerializedName("OverdueFlag")
    private Integer overdueFlag;

    @SerializedName("OriginalAmount")
    private double originalPaymentSum;

    @SerializedName("CurrencyBrief")
    private String currency;

    @SerializedName("CurrencyCode")
    private String currencyCode;

    @SerializedName("CurrencyID")
    private Long currencyId;

    @SerializedName("VersionNumber")
    private Integer versionNumber;

    @SerializedName("ActualDate")
    private Date actualDate;

    /**
     * Null until injectPaymentKinds runs, and it stays null for rows whose payment id has no
     * PaymentKind; the main-debt sums then skip the row.
     */
    private PaymentKind.Kind mKind;


    public PaymentKind.Kind getKind() {
        return mKind;
    }

    public void setKind(PaymentKind.Kind kind) {
        this.mKind = kind;
    }

    public Long getLoanId() {
        return loanId;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public Integer getPayScheduleType() {
        return payScheduleType;
    }

    public Date getAccountingStartDate() {
        return accountingStartDate;
    }

    public Date getAccountingEndDate() {
        return accountingEndDate;
    }

    public Date getPaymentStartDate() {
        return paymentStartDate;
    }

    public Date getPaymentEndDate() {
        return paymentEndDate;
    }

    public double getPaymentSum() {
        return paymentSum;
    }

    public double getTotalPaymentSum() {
        return totalPaymentSum;
    }

    public double getActualPaymentSum() {
        return actualPaymentSum;
    }

    public double getTotalActualPaymentSum() {
        return totalActualPaymentSum;
    }

    public double getRestSum() {
        return restSum;
    }

    public double getTotalRestSum() {
        return totalRestSum;
    }

    public Integer getRepaymentFlag() {
        return repaymentFlag;
    }

    public Integer getOverdueFlag() {
        return overdueFlag;
    }

    public double getOriginalPaymentSum() {
        return originalPaymentSum;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public Integer getVersionNumber() {
        return versionNumber;
    }

    public Date getActualDate() {
        return actualDate;
    }

    /**
     * False for a null flag or for any value other than FLAG_OVERDUE.
     */
    public boolean isOverdue() {
        return overdueFlag != null && overdueFlag.equals(FLAG_OVERDUE);
    }

    /**
     * Maps flags 0, 1 and 2 to the three repayment states, while null and any other value give
     * UNDEFINED. AnnuityPayment's state check treats UNDEFINED as not repaid.
     */
    public Repayment getRepayment() {
        Repayment repayment = Repayment.UNDEFINED;
        if (repaymentFlag == null) {
            return repayment;
        }
        switch (repaymentFlag) {
            case 0:
                repayment = Repayment.NOT_REPAID;
                break;
            case 1:
                repayment = Repayment.PARTIALLY_REPAID;
                break;
            case 2:
                repayment = Repayment.REPAID;
                break;
        }
        return repayment;
    }

    /**
     * A null code returns UNDEFINED silently, while an unlisted code such as 3 first logs an error
     * and then also returns UNDEFINED. Such rows match none of AnnuityPayment's equality checks on
     * type, yet they still supply a payment date.
     */
    public PaymentType getPaymentType() {
        if (paymentTypeInt == null) {
            return PaymentType.UNDEFINED;
        }
        switch (paymentTypeInt) {
            case 1:
                return PaymentType.CREDIT_ISSUANCE;
            case 2:
                return PaymentType.MAIN_DEBT;
            case 4:
                return PaymentType.PERCENTS;
            case 8:
                return PaymentType.COMMISSION_1;
            case 19:
                return PaymentType.COMMISSION_2;
            case 20:
                return PaymentType.COMMISSION_3;
            case 21:
                return PaymentType.COMMISSION_4;
            case 22:
                return PaymentType.COMMISSION_5;
        }
        Log.e(TAG, "failed to parse value of " + paymentTypeInt);
        return PaymentType.UNDEFINED;
    }

    public enum Repayment {
        NOT_REPAID,
        PARTIALLY_REPAID,
        REPAID,
        UNDEFINED
    }

    public enum PaymentType {
        CREDIT_ISSUANCE,
        MAIN_DEBT,
        PERCENTS,
        COMMISSION_1,
        COMMISSION_2,
        COMMISSION_3,
        COMMISSION_4,
        COMMISSION_5,
        UNDEFINED
    }
}
