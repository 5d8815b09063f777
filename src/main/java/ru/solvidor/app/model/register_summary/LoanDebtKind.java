/*
 * Read-only record of one loan's balance movement for a single debt kind, filled by Gson from the
 * JSON keys named in each @SerializedName. There are no setters, so values change only through
 * deserialization, and a key missing from the JSON leaves its field at null or 0.
 */
package ru.solvidor.app.model.register_summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanDebtKind implements Serializable {

    @SerializedName("LoanID")
    private String mLoanId;

    /**
     * Integer code copied as received; the same key also appears in Register and TotalDebtKind.
     */
    @SerializedName("RegisterUsageKind")
    private int mRegisterUsageKind;

    /**
     * The start, increase, decrease and end balances are stored as doubles exactly as received;
     * nothing here checks that start plus increase minus decrease equals end.
     */
    @SerializedName("LoanDebtKindStartBalance")
    private double mLoanDebtKindStartBalance;

    @SerializedName("LoanDebtKindIncreaseBalance")
    private double mLoanDebtKindIncreaseBalance;

    @SerializedName("LoanDebtKindDecreaseBalance")
    private double mLoanDebtKindDecreaseBalance;

    @SerializedName("LoanDebtKindEndBalance")
    private double mLoanDebtKindEndBalance;

    @SerializedName("SysDebtType")
    private int mSysDebtType;

    public String getLoanId() {
        return mLoanId;
    }

    public int getRegisterUsageKind() {
        return mRegisterUsageKind;
    }

    public double getLoanDebtKindStartBalance() {
        return mLoanDebtKindStartBalance;
    }

    public double getLoanDebtKindIncreaseBalance() {
        return mLoanDebtKindIncreaseBalance;
    }

    public int getSysDebtType() {
        return mSysDebtType;
    }

    public double getLoanDebtKindDecreaseBalance() {
        return mLoanDebtKindDecreaseBalance;
    }

    public double getLoanDebtKindEndBalance() {
        return mLoanDebtKindEndBalance;
    }
}
