/*
 * Gson-mapped row of the register summary, holding one register's balances for a loan plus its
 * type descriptors. RegisterSummary.getAnnuityBalance scans a list of these, compares
 * getRegisterTypeID with ID_ANNUITY_BALANCE and returns the end balance of the first match; the
 * other fields are only exposed through getters.
 */
package ru.solvidor.app.model.register_summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Регистры
 *
 */
public class Register implements Serializable {

    /** Идентификатор регистра аннуитетного баланса*/
    public static final long ID_ANNUITY_BALANCE = 1371011L;

    @SerializedName("LoanID")
    private String mLoanId;

    @SerializedName("RegisterStartBalance")
    private double mRegisterStartBalance;

    @SerializedName("RegisterIncreaseBalance")
    private double mRegisterIncreaseBalance;

    @SerializedName("RegisterDecreaseBalance")
    private double mRegisterDecreaseBalance;

    /**
     * This is the value getAnnuityBalance returns for the annuity register; if the JSON omits the
     * key it reads as 0.0, the same as the no-match result of RegisterSummary.
     */
    @SerializedName("RegisterEndBalance")
    private double mRegisterEndBalance;

    @SerializedName("RegisterTypeSysName")
    private String mRegisterTypeSysName;

    /**
     * Held as a long so it compares exactly with the long constant ID_ANNUITY_BALANCE; an absent
     * key leaves 0, which matches no annuity register.
     */
    @SerializedName("RegisterTypeID")
    private long mRegisterTypeID;

    @SerializedName("RegisterTypeName")
    private String mRegisterTypeName;

    /**
     * Flag kept as a raw int from the JSON; no code here interprets its values.
     */
    @SerializedName("RegisterTotalAmountFlag")
    private int mRegisterTotalAmountFlag;

    @SerializedName("RegisterUsageKind")
    private int mRegisterUsageKind;

    @SerializedName("SysDebtType")
    private int mSysDebtType;

    public String getLoanId() {
        return mLoanId;
    }

    public double getRegisterStartBalance() {
        return mRegisterStartBalance;
    }

    public double getRegisterIncreaseBalance() {
        return mRegisterIncreaseBalance;
    }

    public double getRegisterDecreaseBalance() {
        return mRegisterDecreaseBalance;
    }

    public double getRegisterEndBalance() {
        return mRegisterEndBalance;
    }

    public long getRegisterTypeID() {
        return mRegisterTypeID;
    }

    public String getRegisterTypeSysName() {
        return mRegisterTypeSysName;
    }

    public String getRegisterTypeName() {
        return mRegisterTypeName;
    }

    public int getRegisterTotalAmountFlag() {
        return mRegisterTotalAmountFlag;
    }

    public int getRegisterUsageKind() {
        return mRegisterUsageKind;
    }

    public int getSysDebtType() {
        return mSysDebtType;
    }
}
