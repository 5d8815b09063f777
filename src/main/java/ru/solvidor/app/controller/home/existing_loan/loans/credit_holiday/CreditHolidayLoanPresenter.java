/*
 * Drives the credit-holiday screen. After preferences load, or after a refresh delivers a new loan
 * into mLoan, it pushes the loan, its number and signing date, and the holiday start and end dates
 * to the view, then reveals the content.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.credit_holiday;

import ru.solvidor.app.controller.home.existing_loan.loans.BaseLoanPresenter;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.application_loan.Loan;

public class CreditHolidayLoanPresenter extends BaseLoanPresenter<CreditHolidayLoanContract.View>
        implements CreditHolidayLoanContract.Presenter {

    public CreditHolidayLoanPresenter(CreditHolidayLoanContract.View view) {
        super(view);
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        super.onPreferencesLoaded(preferences);
        updateViewState();
    }

    @Override
    protected void onCreditHolidayLoanLoadedOnRefresh(Loan loan) {
        mLoan = loan;
        updateViewState();
    }

    /**
     * The refresh spinner is stopped and showContent is called even when mLoan is null; only the
     * loan-specific view updates are skipped.
     */
    private void updateViewState() {
        mView.setSwipeRefreshState(false);
        if (mLoan != null) {
            mView.updateLoan(mLoan);
            mView.showLoanNumber(mLoan.getNumber(), mLoan.getSignedDate());
            mView.updateHolidayText(mLoan.getCreditHolidayStartDate(), mLoan.getCreditHolidayEndDate());
        }
        showContent();
    }

    @Override
    public void requestPayLoan() {
        onPaymentClicked();
    }

}
