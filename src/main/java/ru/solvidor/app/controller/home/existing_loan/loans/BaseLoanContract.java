/*
 * Defines the view and presenter roles for a screen showing one existing loan, on top of the
 * shared existing-loan contract. The view holds the current loan, shows its number and date, and
 * opens payment or detail screens.
 */
package ru.solvidor.app.controller.home.existing_loan.loans;

import java.util.Date;

import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanContract;
import ru.solvidor.app.model.application_loan.Loan;

public interface BaseLoanContract {
    interface View<P extends BaseExistingLoanContract.Presenter> extends BaseExistingLoanContract.View<P> {
        Loan getLoan();

        void updateLoan(Loan loan);

        void showPaymentScreen(Loan loan);

        void showLoanDetails(Loan loan);

        void showLoanNumber(long loanNumber, Date date);

    }

    interface Presenter extends BaseExistingLoanContract.Presenter {
    }
}
