/*
 * Presenter that keeps a working copy of the view's loan and writes each refreshed loan back to
 * the view, so payment always opens with the latest loan.
 */
package ru.solvidor.app.controller.home.existing_loan.loans;

import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanPresenter;
import ru.solvidor.app.model.application_loan.Loan;

public class BaseLoanPresenter<V extends BaseLoanContract.View>
        extends BaseExistingLoanPresenter<V> implements BaseLoanContract.Presenter {

    protected Loan mLoan;

    public BaseLoanPresenter(V view) {
        super(view);
    }

    @Override
    public void start() {
        // Read before super.start so any work the base start triggers already sees the loan.
        mLoan = mView.getLoan();
        super.start();
    }

    @Override
    protected void onLoanLoadedOnRefresh(Loan loan) {
        mLoan = loan;
        mView.updateLoan(mLoan);
        mView.setSwipeRefreshState(false);
        super.onLoanLoadedOnRefresh(loan);
    }

    protected void onPaymentClicked() {
        mView.showPaymentScreen(mLoan);
    }
}
