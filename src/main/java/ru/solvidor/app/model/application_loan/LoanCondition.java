/*
 * Wraps either an existing Loan, a pending ApplicationLoan or nothing, and getCondition reports
 * which one it holds: it checks the loan first, then the application, and reports NEW when neither
 * was given.
 */
package ru.solvidor.app.model.application_loan;

public class LoanCondition {
    public enum Condition {
        LOAN, APPLICATION, NEW
    }

    private Loan mLoan;
    private ApplicationLoan mApplicationLoan;

    public LoanCondition(Loan loan) {
        this.mLoan = loan;
    }
    public LoanCondition(ApplicationLoan applicationLoan) {
        this.mApplicationLoan = applicationLoan;
    }
    public LoanCondition() {}

    public Loan getLoan() {
        return mLoan;
    }

    public ApplicationLoan getApplicationLoan() {
        return mApplicationLoan;
    }

    public Condition getCondition() {
        if (mLoan != null) return Condition.LOAN;
        else if (mApplicationLoan != null) return Condition.APPLICATION;
        else return Condition.NEW;
    }
}
