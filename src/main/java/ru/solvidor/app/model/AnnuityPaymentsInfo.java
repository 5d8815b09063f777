/*
 * Sums the items of a loan debt into separate totals per category: main debt, interest and
 * commission with their overdue parts, issuance-day interest, and penalty subtypes. All the work
 * happens once in the constructor. The getters only return the totals, which stay zero when the
 * debt or its item list is null.
 */
package ru.solvidor.app.model;

import java.util.List;

import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.abs_api.abs_debt.LoanDebtItem;

public class AnnuityPaymentsInfo {

    private double mCommission;
    private double mOverdueCommission;
    private double mPercent;
    private double mOverduePercent;
    private double mMainDebt;
    private double mOverdueMainDebt;
    private double mPenalty;
    private double mIssuanceDayPercents;
    private double mStateFee;
    private double mFines;
    private double mForfeit;

    public AnnuityPaymentsInfo(Debt annuityDebt) {
        if (annuityDebt == null) return;

        List<LoanDebtItem> debtList = annuityDebt.getLoanDebtItemList();

        if (debtList == null) return;

        for (LoanDebtItem item : debtList) {
            double debtSum = item.getDebtAmount();
            // Items with a NaN amount or no system type are skipped, so one bad entry cannot turn
            // a total into NaN.
            if (Double.isNaN(debtSum) || item.getSysDebtType() == null) continue;

            // Any system type without a case below adds nothing.
            switch (item.getSysDebtType()) {
                case MAIN_DEBT:
                    // Only items whose own debt type is also main debt are counted; a main-debt
                    // item with any other debt type adds nothing.
                    if (item.getDebtType() != LoanDebtItem.DebtType.MAIN_DEBT) continue;
                    mMainDebt += debtSum;
                    break;
                case OVERDUE_MAIN_DEBT:
                    mOverdueMainDebt += debtSum;
                    break;
                case PERCENT:
                    mPercent += debtSum;
                    break;
                case OVERDUE_PERCENT:
                    mOverduePercent += debtSum;
                    break;
                case COMMISSION:
                    // Commission items are split by their own type. Issuance-day interest goes to
                    // its own total, and every other commission, including one with a null debt
                    // type, goes to the commission total.
                    if (item.getDebtType() == LoanDebtItem.DebtType.PERCENTS_ISSUANCE_DAY) {
                        mIssuanceDayPercents += debtSum;
                    } else {
                        mCommission += debtSum;
                    }
                    break;
                case OVERDUE_COMMISSION:
                    mOverdueCommission += debtSum;
                    break;
                case PENNY:
                    // Penalty items need a debt type to be sorted. Without one, or with a type not
                    // listed below, the amount is dropped.
                    if (item.getDebtType() == null) continue;

                    switch (item.getDebtType()) {
                        case PENALTIES:
                            mPenalty += debtSum;
                            break;
                        case FINES:
                            mFines += debtSum;
                            break;
                        case FORFEITS:
                            mForfeit += debtSum;
                            break;
                        case STATE_DUTY:
                            mStateFee += debtSum;
                            break;
                    }
                    break;
            }

        }
    }

    public double getCommission() {
        return mCommission;
    }

    public double getOverdueCommission() {
        return mOverdueCommission;
    }

    public double getPercent() {
        return mPercent;
    }

    public double getOverduePercent() {
        return mOverduePercent;
    }

    public double getMainDebt() {
        return mMainDebt;
    }

    public double getOverdueMainDebt() {
        return mOverdueMainDebt;
    }

    public double getPenalty() {
        return mPenalty;
    }

    public double getIssuanceDayPercents() {
        return mIssuanceDayPercents;
    }

    public double getStateFee() {
        return mStateFee;
    }

    public double getFines() {
        return mFines;
    }

    public double getForfeit() {
        return mForfeit;
    }

}
