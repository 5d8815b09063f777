/*
 * Gson-mapped, Serializable model of one interest rate row. Each field accepts a capitalized or a
 * camel-case JSON key. Derived getters turn the raw strings and boxed integers into usable values:
 * the percent value becomes a Double, missing day bounds become 0, and the kind id maps to a
 * Status code.
 */
package ru.solvidor.app.model.abs_api.interest_rate;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class InterestRate implements Serializable {

    /**
     * Each Status code equals the kind id that getStatus maps to it; NONE covers every other kind.
     */
    public interface Status {
        String FINES_PENNY_OVERDUE_LOAN_DEBT = "216";
        String FINES_PENNY_OVERDUE_PERCENT = "217";
        String PERCENT_OVERDUE_LOAN_DEBT = "210";
        String PERCENT_URGENT_LOAN_DEBT = "201";
        String NONE = "none";


        String COMMISSION_1 = "211";
        String COMMISSION_2 = "212";
        String COMMISSION_3 = "213";
        String COMMISSION_4 = "214";
        String COMMISSION_5 = "215";
    }

    /**
     * The alternate name lets the same class read payloads that spell keys in either case style.
     */
    @SerializedName(value = "InterestRateID", alternate = "interestRateID")
    @Expose
    private String mId;
    @SerializedName(value = "InterestRateKindID", alternate = "interestRateKindID")
    @Expose
    private String mKindId;
    @SerializedName(value = "InterestRateKindBrief", alternate = "interestRateKindBrief")
    @Expose
    private String mKindBrief;
    @SerializedName(value = "InterestRateKindCode", alternate = "interestRateKindCode")
    @Expose
    private String mKindCode;
    @SerializedName(value = "InterestRateKindName", alternate = "interestRateKindName")
    @Expose
    private String mKindName;
    /**
     * Kept as a string; getPercentValue parses it on each call.
     */
    @SerializedName(value = "Value", alternate = "value")
    @Expose
    private String mPercentValue;
    @SerializedName(value = "Amount", alternate = "amount")
    @Expose
    private String mAmount;
    @SerializedName(value = "Date", alternate = "date")
    @Expose
    private Date mDate;
    @SerializedName(value = "DayStart", alternate = "dayStart")
    @Expose
    private Integer mDayStart;
    @SerializedName(value = "DayEnd", alternate = "dayEnd")
    @Expose
    private Integer mDayEnd;

    public String getId() {
        return mId;
    }

    public String getKindId() {
        return mKindId;
    }

    public String getKindBrief() {
        return mKindBrief;
    }

    public String getKindCode() {
        return mKindCode;
    }

    public String getKindName() {
        return mKindName;
    }

    /**
     * Returns null both for a null or empty value and for text Double cannot parse. For example,
     * "12.5" gives 12.5 and "n/a" gives null.
     */
    public Double getPercentValue() {
        if (TextUtils.isEmpty(mPercentValue)) {
            return null;
        }

        try {
            return Double.parseDouble(mPercentValue);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getAmount() {
        return mAmount;
    }

    public Date getDate() {
        return mDate;
    }

    /**
     * A missing bound reads as 0, which isSetDay treats as not set.
     */
    public int getDayStart() {
        return mDayStart == null ? 0 : mDayStart;
    }

    public int getDayEnd() {
        return mDayEnd == null ? 0 : mDayEnd;
    }

    /**
     * True when at least one bound is non-zero. Start 0 with end 30 gives true; both absent gives
     * false.
     */
    public boolean isSetDay() {
        return getDayStart() != 0 || getDayEnd() != 0;
    }

    /**
     * mKindId must be non-null, or the switch throws NullPointerException. "216" gives
     * FINES_PENNY_OVERDUE_LOAN_DEBT, and an unlisted kind such as "300" gives NONE.
     */
    public String getStatus() {
        switch (mKindId) {
            case "201":
                return Status.PERCENT_URGENT_LOAN_DEBT;
            case "210":
                return Status.PERCENT_OVERDUE_LOAN_DEBT;
            case "211":
                return Status.COMMISSION_1;
            case "212":
                return Status.COMMISSION_2;
            case "213":
                return Status.COMMISSION_3;
            case "214":
                return Status.COMMISSION_4;
            case "215":
                return Status.COMMISSION_5;
            case "216":
                return Status.FINES_PENNY_OVERDUE_LOAN_DEBT;
            case "217":
                return Status.FINES_PENNY_OVERDUE_PERCENT;
            default:
                return Status.NONE;
        }
    }
}
