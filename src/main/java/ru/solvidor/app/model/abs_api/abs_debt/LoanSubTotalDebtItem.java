/*
 * Holds a subtotal debt row for one loan, keyed by a system debt type code that Gson maps to the
 * nested DebtType. Debt exposes these rows, and LoanDebtItem reuses the same enum for its own
 * system type.
 */
package ru.solvidor.app.model.abs_api.abs_debt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanSubTotalDebtItem implements Serializable {
    @SerializedName("LoanID")
    @Expose
    private String mLoanId;

    @SerializedName("SysDebtType")
    @Expose
    private DebtType mSysDebtType;

    /**
     * Primitive double, so a missing DebtAmount reads 0.0 instead of null, unlike the string
     * amount in LoanDebtItem.
     */
    @SerializedName("DebtAmount")
    @Expose
    private double mDebtAmount;

    public String getLoanId() {
        return mLoanId;
    }

    public void setLoanId(String loanId) {
        this.mLoanId = loanId;
    }

    public double getDebtAmount() {
        return mDebtAmount;
    }

    public void setDebtAmount(double debtAmount) {
        this.mDebtAmount = debtAmount;
    }

    public DebtType getSysDebtType() {
        return mSysDebtType;
    }

    public void setSysDebtType(DebtType sysDebtType) {
        this.mSysDebtType = sysDebtType;
    }


    /**
     * Each constant is matched by its SerializedName code, so renaming a constant keeps parsing
     * intact but changing a code does not.
     */
    public enum DebtType {
        @SerializedName("1")
        MAIN_DEBT,
        @SerializedName("2")
        OVERDUE_MAIN_DEBT,
        @SerializedName("3")
        PERCENT,
        @SerializedName("4")
        OVERDUE_PERCENT,
        @SerializedName("5")
        COMMISSION,
        @SerializedName("6")
        OVERDUE_COMMISSION,
        @SerializedName("7")
        PENNY
    }
}
