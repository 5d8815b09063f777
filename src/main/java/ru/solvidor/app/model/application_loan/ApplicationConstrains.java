/*
 * Holds the loan amount and period limits that Gson fills from JSON through the @SerializedName
 * keys. Callers read them through plain getters, with two exceptions: getMinSum swaps in the
 * refinance minimum when asked for it and one was supplied, and isAutoLoan treats a missing flag
 * as false.
 */
package ru.solvidor.app.model.application_loan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplicationConstrains implements Serializable {

    @SerializedName("min")
    private int mMin;
    @SerializedName("default_first")
    private int mStartSumNewUser;
    @SerializedName("default_second")
    private int mStartSumOldUser;
    @SerializedName("step")
    private int mStep;
    @SerializedName("max")
    private int mMax;

    @SerializedName("max_period")
    private int mMaxDays;
    @SerializedName("min_period")
    private int mMinDays;
    @SerializedName("refinance_min_sum")
    private Integer mRefinanceMinSum;
    @SerializedName("is_auto_loan")
    private Boolean mIsAutoLoan;

    @SerializedName("max_without_scan")
    private Integer mMaxSumWithoutScans;

    public int getSumStep() {
        return mStep;
    }

    public int getMaxSum() {
        return mMax;
    }

    /**
     * Falls back to the general minimum when refinancing is requested but the payload had no
     * refinance_min_sum. For example, with min 1000 and refinance_min_sum absent, getMinSum(true)
     * gives 1000.
     */
    public int getMinSum(boolean isRefinance) {
        if(isRefinance && mRefinanceMinSum != null){
            return mRefinanceMinSum;
        }
        return mMin;
    }

    public int getStartSumOldUser() {
        return mStartSumOldUser;
    }

    public int getStartSumNewUser() {
        return mStartSumNewUser;
    }

    public int getMinDays() {
        return mMinDays;
    }

    public int getMaxDays() {
        return mMaxDays;
    }

    /**
     * Boxed, so a missing max_without_scan stays null rather than becoming zero; unboxing the
     * result without a null check would throw.
     */
    public Integer getMaxSumWithoutScans() {
        return mMaxSumWithoutScans;
    }

    public Integer getRefinanceMinSum() {
        return mRefinanceMinSum;
    }

    /**
     * An absent is_auto_loan field reads as false.
     */
    public boolean isAutoLoan() {
        return mIsAutoLoan == null ? false : mIsAutoLoan;
    }
}
