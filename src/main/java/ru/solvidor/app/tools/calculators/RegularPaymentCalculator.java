/*
 * Splits a payment for a loan described by a list of typed debt items, adding up the items of each
 * type into the requested amounts. Payments go to total percent first, then total main debt,
 * penalties and commission, with the current and overdue amounts of each kind covered together.
 * The balance is 0, so the remaining debt is just total debt minus payment.
 */
package ru.solvidor.app.tools.calculators;

import java.util.Collections;
import java.util.List;

import ru.solvidor.app.model.abs_api.abs_debt.LoanSubTotalDebtItem;
import ru.solvidor.app.utils.ObjectUtils;

/**
 * Калькулятор сумм для обычных кредитов (без аннуитетного аккаунта)
 */
public class RegularPaymentCalculator extends PaymentCalculator {
    private final CalcAlgorithm mAlgorithm = new CalcAlgorithm(
            this::calculatePercentSum,
            this::calculateMainDebt,
            this::calculatePennySum,
            this::calculateCommissionSum);

    public RegularPaymentCalculator(double totalDebtAmount, List<LoanSubTotalDebtItem> debtItems) {
        mRequestTotalDebtAmount = totalDebtAmount;

        // A list that ObjectUtils reports as empty is replaced by an empty one, leaving every
        // amount at 0.
        List<LoanSubTotalDebtItem> items = ObjectUtils.isEmpty(debtItems)
                ? Collections.emptyList()
                : debtItems;

        for (LoanSubTotalDebtItem item: items) {
            // Items without a type are skipped. Repeated types add up: two PERCENT items of 10 and
            // 5 give 15.
            if (item.getSysDebtType() == null) {
                continue;
            }

            double debtAmount = item.getDebtAmount();

            switch (item.getSysDebtType()) {
                case MAIN_DEBT:
                    mRequestMainDebt += debtAmount;
                    break;
                case OVERDUE_MAIN_DEBT:
                    mRequestOverdueMainDebt += debtAmount;
                    break;
                case PERCENT:
                    mRequestPercent += debtAmount;
                    break;
                case OVERDUE_PERCENT:
                    mRequestOverduePercent += debtAmount;
                    break;
                case COMMISSION:
                    mRequestCommission += debtAmount;
                    break;
                case OVERDUE_COMMISSION:
                    mRequestOverdueCommission += debtAmount;
                    break;
                case PENNY:
                    mRequestPenny += debtAmount;
                    break;
            }
        }
    }

    @Override protected CalcAlgorithm getAlgorithm() {
        return mAlgorithm;
    }

    private double calculatePercentSum(double remainSum, CalculatedSums data) {
        return calculateBalance(data, remainSum, getTotalPercent(), data::setPercent);
    }

    private double calculateMainDebt(double remainSum, CalculatedSums data) {
        return calculateBalance(data, remainSum, getTotalMainDebt(), data::setMainDebt);
    }

    /**
     * Returning 0 leaves the remaining debt computed from totalDebtAmount alone.
     */
    @Override protected double getBalance() {
        return 0;
    }
}
