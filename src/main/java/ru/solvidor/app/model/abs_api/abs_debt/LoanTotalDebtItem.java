/*
 * Holds a total debt row for one loan; the class is package-private, and Debt.getTotalDebtAmount
 * reads the first such row.
 */
package ru.solvidor.app.model.abs_api.abs_debt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class LoanTotalDebtItem implements Serializable {
    @SerializedName("LoanId")
    @Expose
    private String mLoanId;

    /**
     * Boxed Double, so a missing TotalDebtAmount stays null and Debt.getTotalDebtAmount passes
     * that null on.
     */
    @SerializedName("TotalDebtAmount")
    @Expose
    private Double mTotalDebtAmount;

    public String getLoanId() {
        return mLoanId;
    }

    public void setLoanId(String loanId) {
        this.mLoanId = loanId;
    }

    public Double getTotalDebtAmount() {
        return mTotalDebtAmount;
    }

    public void setTotalDebtAmount(Double totalDebtAmount) {
        this.mTotalDebtAmount = totalDebtAmount;
    }
}
