/*
 * Gson-mapped totals for one debt kind across the summary, without a loan ID, with the same start,
 * increase, decrease and end balance fields as LoanDebtKind; values are read-only after
 * deserialization.
 */
package ru.solvidor.app.model.register_summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TotalDebtKind implements Serializable {

    /**
     * The usage kind and SysDebtType codes are raw ints; they are the only fields here that tell
     * one row from another.
     */
    @SerializedName("RegisterUsageKind")
    private int mRegisterUsageKind;

    @SerializedName("TotalStartBalance")
    private double mTotalStartBalance;

    @SerializedName("TotalIncreaseBalance")
    private double mTotalIncreaseBalance;

    @SerializedName("TotalDecreaseBalance")
    private double mTotalDecreaseBalance;

    @SerializedName("TotalEndBalance")
    private double mTotalEndBalance;

    @SerializedName("SysDebtType")
    private int mSysDebtType;

    public int getRegisterUsageKind() {
        return mRegisterUsageKind;
    }

    public int getSysDebtType() {
        return mSysDebtType;
    }

    public double getTotalStartBalance() {
        return mTotalStartBalance;
    }

    public double getTotalIncreaseBalance() {
        return mTotalIncreaseBalance;
    }

    public double getTotalDecreaseBalance() {
        return mTotalDecreaseBalance;
    }

    public double getTotalEndBalance() {
        return mTotalEndBalance;
    }
}
