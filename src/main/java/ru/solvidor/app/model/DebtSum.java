/*
 * Immutable debt amount tagged with a debt type and an optional date.
 */
package ru.solvidor.app.model;

import java.io.Serializable;
import java.util.Date;

public class DebtSum implements Serializable {

    private final double mSum;
    private final Type mDebtType;
    private final Date mDate;

    public DebtSum(double sum, Type debtType) {
        // The date stays null in this form.
        this(sum, debtType, null);
    }

    public DebtSum(double sum, Type debtType, Date date) {
        mSum = sum;
        mDebtType = debtType;
        mDate = date;
    }

    /**
     * Copies the type and date from another sum and adds a fine to its amount, so 1000 plus 50
     * gives 1050.
     */
    public DebtSum(DebtSum debtSum, double fineSum) {
        mSum = debtSum.mSum + fineSum;
        mDebtType = debtSum.mDebtType;
        mDate = debtSum.mDate;
    }

    public double getSum() {
        return mSum;
    }

    public Type getType() {
        return mDebtType;
    }

    public Date getDate() {
        return mDate;
    }

    public enum Type {
        SIMPLE, NEXT_FULL_PREPAYMENT, EARLY_REPAYMENT
    }

}
