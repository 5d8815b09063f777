/*
 * Top-level Gson-mapped summary holding the overall start, increase, decrease and end totals plus
 * four lists of rows: Register, LoanDebtKind, LoanTotalBalance and TotalDebtKind. The getters
 * return the stored list objects themselves, so a caller that modifies a returned list modifies
 * this summary. getAnnuityBalance is the only computed value, picked from the register list.
 */
package ru.solvidor.app.model.register_summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RegisterSummary implements Serializable {

    @SerializedName("TotalStartBalance")
    private double mTotalStartBalance;

    @SerializedName("TotalIncreaseBalance")
    private double mTotalIncreaseBalance;

    @SerializedName("TotalDecreaseBalance")
    private double mTotalDecreaseBalance;

    @SerializedName("TotalEndBalance")
    private double mTotalEndBalance;

    /**
     * Left null when the RegisterSummaryList key is absent; getAnnuityBalance iterates over it, so
     * it needs a non-null list.
     */
    @SerializedName("RegisterSummaryList")
    private List<Register> mRegisterSummaryList;

    @SerializedName("LoanDebtKindList")
    private List<LoanDebtKind> mLoanDebtKindList;

    @SerializedName("LoanTotalBalanceList")
    private List<LoanTotalBalance> mLoanTotalBalanceList;

    @SerializedName("TotalDebtKindList")
    private List<TotalDebtKind> mTotalDebtKindList;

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

    public List<Register> getRegisterSummaryList() {
        return mRegisterSummaryList;
    }

    public List<LoanDebtKind> getLoanDebtKindList() {
        return mLoanDebtKindList;
    }

    public List<LoanTotalBalance> getLoanTotalBalanceList() {
        return mLoanTotalBalanceList;
    }

    public List<TotalDebtKind> getTotalDebtKindList() {
        return mTotalDebtKindList;
    }

    /**
     * Linear search for the annuity register: for rows with type IDs 5 and ID_ANNUITY_BALANCE, the
     * latter with end balance 1200.0, it returns 1200.0.
     */
    public double getAnnuityBalance() {
        for (Register register : mRegisterSummaryList) {
            // фильтруем только регистры аннуитетного баланса
            if (register.getRegisterTypeID() == Register.ID_ANNUITY_BALANCE) {
                // Only the first matching register counts; any later one with the same type ID is
                // ignored.
                return register.getRegisterEndBalance();
            }
        }

        // An empty list or no match gives 0, so a missing annuity register looks the same as a
        // zero balance.
        return 0;
    }
}
