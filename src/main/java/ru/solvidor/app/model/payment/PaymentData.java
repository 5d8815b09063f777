/*
 * Holds the state of one payment in progress. The loan and prolongation offer are fixed at
 * construction. The date, debt, sum and server payment chain are filled in later through setters.
 * It has no Gson annotations and implements Serializable, so it can be passed whole between
 * components.
 */
package ru.solvidor.app.model.payment;

import java.io.Serializable;
import java.util.Date;

import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.application_loan.Loan;

public class PaymentData implements Serializable {

    private final Loan mPaymentLoan;
    private final ProlongationOffer mProlongationOffer;
    /**
     * Stays null until setPaymentDate is called.
     */
    private Date mPaymentDate;
    private double mTotalDebtAmount;
    /**
     * Amount in whole currency units as a double; getPaymentSumInPenny derives the minor-unit
     * value from it.
     */
    private double mPaymentSum;
    /**
     * Stays null until setPaymentChain stores the response for this payment.
     */
    private PaymentChain mPaymentChain;

    public PaymentData(Loan paymentLoan, ProlongationOffer prolongationOffer) {
        mPaymentLoan = paymentLoan;
        mProlongationOffer = prolongationOffer;
    }

    public Loan getPaymentLoan() {
        return mPaymentLoan;
    }

    public ProlongationOffer getProlongationOffer() {
        return mProlongationOffer;
    }

    public Date getPaymentDate() {
        return mPaymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        mPaymentDate = paymentDate;
    }

    public double getTotalDebtAmount() {
        return mTotalDebtAmount;
    }

    public void setTotalDebtAmount(double totalDebtAmount) {
        mTotalDebtAmount = totalDebtAmount;
    }

    public double getPaymentSum() {
        return mPaymentSum;
    }

    /**
     * Scales to hundredths and rounds to the nearest whole, so 10.5 gives 1050. Rounding, not
     * truncation, keeps a product that lands just below a whole number from losing one penny.
     */
    public int getPaymentSumInPenny() {
        return (int) Math.round(mPaymentSum * 100);
    }

    public void setPaymentSum(double paymentSum) {
        mPaymentSum = paymentSum;
    }

    public PaymentChain getPaymentChain() {
        return mPaymentChain;
    }

    public void setPaymentChain(PaymentChain paymentChain) {
        mPaymentChain = paymentChain;
    }

}
