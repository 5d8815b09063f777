/*
 * Per-loan start, increase, decrease and end totals, read by Gson from the LoanTotal* JSON keys
 * into private fields and exposed only through getters.
 */
package ru.solvidor.app.model.register_summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanTotalBalance implements Serializable {

    /**
     * Loan identifier under the same LoanID key used by LoanDebtKind and Register; it is null if
     * the key is absent.
     */
    @SerializedName("LoanID")
    private String mLoanId;

    @SerializedName("LoanTotalStartBalance")
    private double mLoanTotalStartBalance;

    @SerializedName("LoanTotalIncreaseBalance")
    private double mLoanTotalIncreaseBalance;

    @SerializedName("LoanTotalDecreaseBalance")
    private double mLoanTotalDecreaseBalance;

    @SerializedName("LoanTotalEndBalance")
    private double mLoanTotalEndBalance;

    public String getLoanId() {
        return mLoanId;
    }

    public double getLoanTotalStartBalance() {
        return mLoanTotalStartBalance;
    }

    public double getLoanTotalIncreaseBalance() {
        return mLoanTotalIncreaseBalance;
    }

    public double getLoanTotalDecreaseBalance() {
        return mLoanTotalDecreaseBalance;
    }

    public double getLoanTotalEndBalance() {
        return mLoanTotalEndBalance;
    }
}
