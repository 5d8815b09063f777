/*
 * Mutable holder for one payment split: each setter records how much of the payment went to one
 * debt part, while the remaining debt after the payment is set once, before the split runs.
 */
package ru.solvidor.app.tools.calculators;

public class CalculatedSums {
    /**
     * All fields start at 0, so any part the payment never reached stays 0.
     */
    private double
            mPenny,
            mCommission,
            mPercent,
            mMainDebt,
            mRemainSum,
            mPercentOverdue,
            mMainDebtOverdue,
            mExtra;

    public double getPenny() {
        return mPenny;
    }

    public void setPenny(double penny) {
        mPenny = penny;
    }

    public double getCommission() {
        return mCommission;
    }

    public void setCommission(double commission) {
        mCommission = commission;
    }

    public double getPercent() {
        return mPercent;
    }

    public void setPercent(double percent) {
        mPercent = percent;
    }

    public double getMainDebt() {
        return mMainDebt;
    }

    public void setMainDebt(double mainDebt) {
        mMainDebt = mainDebt;
    }

    /**
     * Returns the same field as getRemainSum.
     */
    public double getRemain() {
        return mRemainSum;
    }

    public void setRemainSum(double value) {
        mRemainSum = value;
    }

    public double getMainDebtOverdue() {
        return mMainDebtOverdue;
    }

    public void setMainDebtOverdue(double mainDebtOverdue) {
        mMainDebtOverdue = mainDebtOverdue;
    }

    public double getPercentOverdue() {
        return mPercentOverdue;
    }

    public void setPercentOverdue(double percentOverdue) {
        mPercentOverdue = percentOverdue;
    }

    public double getRemainSum() {
        return mRemainSum;
    }

    /**
     * Extra is set only when the payment exceeds every part, and it holds the surplus.
     */
    public double getExtra() {
        return mExtra;
    }

    public void setExtra(double extra) {
        mExtra = extra;
    }
}
