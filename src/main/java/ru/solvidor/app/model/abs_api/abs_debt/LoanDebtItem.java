/*
 * Holds one detailed debt row for a loan, filled by Gson. The amount arrives as a string and is
 * converted only in getDebtAmount. The debt type maps to the nested DebtType, while the system
 * debt type reuses the code set of LoanSubTotalDebtItem.DebtType.
 */
package ru.solvidor.app.model.abs_api.abs_debt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoanDebtItem implements Serializable {

    @SerializedName("LoanId")
    @Expose
    private String mLoanId;
    @SerializedName("DebtTypeID")
    @Expose
    private DebtType mDebtType;
    @SerializedName("DebtTypeBrief")
    @Expose
    private String mDebtTypeBrief;
    @SerializedName("DebtTypeName")
    @Expose
    private String mDebtTypeName;
    @SerializedName("SysDebtType")
    @Expose
    private LoanSubTotalDebtItem.DebtType mSysDebtType;
    /**
     * Kept as the raw JSON string; read it through getDebtAmount rather than parsing it elsewhere.
     */
    @SerializedName("DebtAmount")
    @Expose
    private String mDebtAmount;

    public String getLoanId() {
        return mLoanId;
    }

    public void setLoanId(String loanId) {
        this.mLoanId = loanId;
    }

    public DebtType getDebtType() {
        return mDebtType;
    }

    public void setDebtType(DebtType debtType) {
        this.mDebtType = debtType;
    }

    public String getDebtTypeBrief() {
        return mDebtTypeBrief;
    }

    public void setDebtTypeBrief(String debtTypeBrief) {
        this.mDebtTypeBrief = debtTypeBrief;
    }

    public String getDebtTypeName() {
        return mDebtTypeName;
    }

    public void setDebtTypeName(String debtTypeName) {
        this.mDebtTypeName = debtTypeName;
    }

    public LoanSubTotalDebtItem.DebtType getSysDebtType() {
        return mSysDebtType;
    }

    public void setSysDebtType(LoanSubTotalDebtItem.DebtType sysDebtType) {
        this.mSysDebtType = sysDebtType;
    }

    /**
     * Parses the stored string on every call: "1500.50" gives 1500.5, while null or text such as
     * "abc" gives Double.NaN, so check Double.isNaN before summing results.
     */
    public double getDebtAmount() {
        try {
            return Double.parseDouble(mDebtAmount);
        } catch (NumberFormatException | NullPointerException ignore) {
            return Double.NaN;
        }
    }

    public void setDebtAmount(String debtAmount) {
        this.mDebtAmount = debtAmount;
    }

    /**
     * Gson matches the DebtTypeID value against the SerializedName strings below, not against the
     * constant names. These codes differ from those of LoanSubTotalDebtItem.DebtType, so the two
     * enums are not interchangeable.
     */
    public enum DebtType {
        @SerializedName("2")
        MAIN_DEBT,
        @SerializedName("45")
        PERCENTS,
        @SerializedName("47")
        PERCENTS_ISSUANCE_DAY,
        @SerializedName("54")
        FINES,
        @SerializedName("63")
        FORFEITS,
        @SerializedName("62")
        PENALTIES,
        @SerializedName("66")
        STATE_DUTY
    }
}
