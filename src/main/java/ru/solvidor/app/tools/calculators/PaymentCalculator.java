/*
 * Base for payment calculators: subclasses fill in the requested amount of each debt part and
 * supply a balance and a step order, and getSums uses them to split a payment across the parts.
 * Each step calls calculateBalance, which records the covered amount and returns the unpaid
 * remainder that the next step receives. A static helper separately classifies a finished payment
 * into an operation state from its sum, its date and any prolongation offer.
 */
package ru.solvidor.app.tools.calculators;

import java.util.Calendar;

import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.tools.Function;
import ru.solvidor.app.utils.DateUtils;

public abstract class PaymentCalculator {
    protected double mRequestTotalDebtAmount;

    protected double mRequestMainDebt;
    protected double mRequestOverdueMainDebt;
    protected double mRequestCommission;
    protected double mRequestOverdueCommission;
    protected double mRequestPercent;
    protected double mRequestOverduePercent;
    protected double mRequestPenny;

    protected abstract CalcAlgorithm getAlgorithm();

    protected abstract double getBalance();

    public double getRequestPenny() {
        return mRequestPenny;
    }

    public double getRequestCommission() {
        return mRequestCommission;
    }

    public double getRequestPercent() {
        return mRequestPercent;
    }

    public double getRequestMainDebt() {
        return mRequestMainDebt;
    }

    public double getRequestTotalDebtAmount() {
        return mRequestTotalDebtAmount;
    }

    public double getRequestOverdueCommission() {
        return mRequestOverdueCommission;
    }

    public double getRequestOverduePercent() {
        return mRequestOverduePercent;
    }

    public double getRequestOverdueMainDebt() {
        return mRequestOverdueMainDebt;
    }

    public double getTotalCommission() {
        return mRequestCommission + mRequestOverdueCommission;
    }

    public double getTotalPercent() {
        return mRequestPercent + mRequestOverduePercent;
    }

    public double getTotalMainDebt() {
        return mRequestMainDebt + mRequestOverdueMainDebt;
    }

    /**
     * Sum of all seven requested parts; subclasses may subtract further amounts.
     */
    public double getTotal() {
        double result = 0;

        result += mRequestPenny;
        result += mRequestCommission;
        result += mRequestOverdueCommission;
        result += mRequestPercent;
        result += mRequestOverduePercent;
        result += mRequestMainDebt;
        result += mRequestOverdueMainDebt;

        return result;
    }

    /**
     * The remaining debt is stored before the split, but the split itself starts from the full
     * payment amount, not from that remainder.
     */
    public final CalculatedSums getSums(double paymentSum) {
        CalculatedSums sums = new CalculatedSums();
        sums.setRemainSum(calculateRemainSum(paymentSum));

        CalcAlgorithm algorithm = getAlgorithm();
        algorithm.calculate(paymentSum, sums);

        return sums;
    }

    private double calculateRemainSum(double sum) {
        // Clamped at 0, so an overpayment gives 0; for example, debt 1000, balance 200 and payment
        // 500 leave 300.
        double result = mRequestTotalDebtAmount - getBalance() - sum;

        return result >= 0 ? result : 0;
    }

    protected double calculatePennySum(double remainSum, CalculatedSums data) {
        return calculateBalance(data, remainSum, getRequestPenny(), data::setPenny);
    }

    protected double calculateCommissionSum(double remainSum, CalculatedSums data) {
        return calculateBalance(data, remainSum, getTotalCommission(), data::setCommission);
    }

    /**
     * Covers up to required from sum. With sum 100 and required 30 it records 30 and returns 70;
     * with sum 20 it records all 20 and returns -10, which stops the chain.
     */
    protected final double calculateBalance(CalculatedSums data, double sum, double required, Function<Double> setCovered) {
        double remain = sum - required;

        if (remain >= 0) {
            sum = required;
        }

        // A null setter skips the recording but the remainder is still returned.
        if (setCovered != null) {
            setCovered.apply(sum);
        }

        return remain;
    }

    public static int getPaymentOperationType(PaymentData paymentData) {

        ProlongationOffer prolongation = paymentData.getProlongationOffer();

        // The hour is read in the default time zone of Calendar.getInstance.
        Calendar paymentDate = Calendar.getInstance();
        paymentDate.setTime(paymentData.getPaymentDate());

        int hours = paymentDate.get(Calendar.HOUR_OF_DAY);
        paymentDate.get(Calendar.MINUTE);

        double paymentSum = paymentData.getPaymentSum();

        // Платеж на полную сумму задолженности
        if (paymentSum == paymentData.getTotalDebtAmount() && !DateUtils.isDateInPaymentAttentionRange(paymentData.getPaymentDate())) {
            return OperationCompleteController.State.LOAN_REPAID;
        }

        // Prolongation needs an offer, a payment of at least its percent amount, and an hour
        // before 20, so payments from 20:00 on are only reported as sent.
        if (prolongation != null && paymentSum >= prolongation.getPercentAmount() && hours < 20) {
            return OperationCompleteController.State.LOAN_PROLONGATED;
        }

        return OperationCompleteController.State.PAYMENT_SENT;
    }


}
