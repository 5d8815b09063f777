/*
 * Keeps the loan term, amount and interest rate in mutable fields and feeds them to the abstract
 * getters of PaymentScheduler. The parent caches nothing, so after any setter the next call to
 * getAnnuityPaymentSum, getNumberOfPayments or getPaymentList recalculates from the new values.
 */
package ru.solvidor.app.model.payment_schedule;

import ru.solvidor.app.model.application_loan.ApprovedProduct;

/** Имплементация, которая обновляет параметры сумма, ставка, срок, после изменения их в
 *  UI, используя для расчета PaymentScheduler
 *
 */
public class EditablePaymentScheduler extends PaymentScheduler {

    private int term;
    private double amount;
    private double interestRate;

    /**
     * Copies the three values out of approvedProduct once, so later changes to that product do not
     * reach this scheduler.
     */
    public EditablePaymentScheduler(ApprovedProduct approvedProduct) {
        this(approvedProduct.getTerm(), approvedProduct.getAmount(), approvedProduct.getInterestRate());
    }

    public EditablePaymentScheduler(int term, double amount, double interestRate) {
        this.term = term;
        this.amount = amount;
        this.interestRate = interestRate;
    }

    @Override
    public int getTerm() {
        return term;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public double getInterestRate() {
        return interestRate;
    }

    /**
     * The term is in days: with 14-day periods a term of 30 gives ceil(30/14) = 3 payments, dated
     * on days 14, 28 and 30.
     */
    public void setTerm(int term) {
        this.term = term;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * The rate is a percent per day: PaymentScheduler multiplies it by 14 and divides by 100, so
     * 1.0 gives 0.14 per period.
     */
    public void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }
}
