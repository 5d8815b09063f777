/*
 * Splits a payment across the debt parts of an annuity loan, taking each part's amount from a
 * PaymentDetail and also holding an account balance. The shared getSums in PaymentCalculator runs
 * the steps in mAlgorithm in order: each step covers one part and passes on what is left. The
 * balance lowers both the remaining debt and the reported total.
 */
package ru.solvidor.app.tools.calculators;

import ru.solvidor.app.model.PaymentDetail;

public class AnnuityPaymentCalculator extends PaymentCalculator {
    private final double mBalance;
    /**
     * Overdue percent and overdue main debt are paid first, then penalties, current percent, main
     * debt and commission. The commission fields are never set here, so they stay 0 and that step
     * covers nothing.
     */
    private final CalcAlgorithm mAlgorithm = new CalcAlgorithm(
            this::calculatePercentOverdue,
            this::calculateMainDebtOverdue,
            this::calculatePennySum,
            this::calculatePercent,
            this::calculateMainDebt,
            this::calculateCommissionSum
    );

    public AnnuityPaymentCalculator(double totalDebtAmount, PaymentDetail paymentDetail, double balance) {
        mBalance = balance;

        mRequestTotalDebtAmount = totalDebtAmount;
        mRequestMainDebt = paymentDetail.getMainDebt();
        mRequestOverdueMainDebt = paymentDetail.getOverdueMainDebt();
        mRequestPercent = paymentDetail.getPercents();
        mRequestOverduePercent = paymentDetail.getOverduePercents();
        mRequestPenny = paymentDetail.getPenalties();
    }

    @Override protected double getBalance() {
        return mBalance;
    }

    @Override protected CalcAlgorithm getAlgorithm() {
        return mAlgorithm;
    }

    /**
     * Covers only the current main debt, since the overdue part has its own earlier step.
     */
    private double calculateMainDebt(double remainSum, CalculatedSums data) {
        return calculateBalance(data, remainSum, getRequestMainDebt(), data::setMainDebt);
    }

    private double calculatePercent(double remainSum, CalculatedSums data) {
        return calculateBalance(data, remainSum, getRequestPercent(), data::setPercent);
    }

    private double calculateMainDebtOverdue(double remainSum, CalculatedSums data) {
        return calculateBalance(data, remainSum, getRequestOverdueMainDebt(), data::setMainDebtOverdue);
    }

    private double calculatePercentOverdue(double remainSum, CalculatedSums data) {
        return calculateBalance(data, remainSum, getRequestOverduePercent(), data::setPercentOverdue);
    }

    @Override
    public double getTotal() {
        // Example: parts summing to 1000 with a balance of 200 give a total of 800.
        double result = super.getTotal();
        result -= mBalance;
        return result;
    }
}
