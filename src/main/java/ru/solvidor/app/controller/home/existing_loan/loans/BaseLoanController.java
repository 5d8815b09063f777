/*
 * Base controller for single-loan screens. The loan lives in the argument bundle under KEY_LOAN,
 * so getLoan and updateLoan share one entry, and the navigation methods push a payment or details
 * controller for a given loan. Subclasses call onCreate first so the number view is bound before
 * showLoanNumber runs.
 */
package ru.solvidor.app.controller.home.existing_loan.loans;

import android.os.Bundle;
import android.widget.TextView;

import java.util.Date;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanController;
import ru.solvidor.app.controller.loan_details.LoanDetailsController;
import ru.solvidor.app.controller.payment.PaymentController;
import ru.solvidor.app.model.application_loan.Loan;

public abstract class BaseLoanController<P extends BaseLoanContract.Presenter>
        extends BaseExistingLoanController<P> implements BaseLoanContract.View<P> {

    protected static final String KEY_LOAN = "key_loan";

    /**
     * Placeholder text that subclasses show where a value failed to load.
     */
    protected static final String ERROR_STATUS = " - ";

    protected TextView mNumberTextView;

    public BaseLoanController(Bundle args) {
        super(args);
    }

    @Override
    public Loan getLoan() {
        // Returns the loan updateLoan last stored in the bundle, or null when the bundle has no
        // entry under KEY_LOAN.
        return (Loan) getArgs().getSerializable(KEY_LOAN);
    }

    @Override
    public void updateLoan(Loan loan) {
        getArgs().putSerializable(KEY_LOAN, loan);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mNumberTextView = findViewById(R.id.textview_number);
    }

    @Override
    public void showLoanNumber(long loanNumber, Date date) {
        String formattedDate = sDateFormat.format(date);
        // mNumberTextView is only set in onCreate, so calling this earlier throws a
        // NullPointerException.
        mNumberTextView.setText(getString(R.string.format_loan_number, loanNumber, formattedDate));
    }

    @Override
    public void showPaymentScreen(Loan loan) {
        pushControllerAnimated(PaymentController.newInstance(loan, null));
    }

    @Override
    public void showLoanDetails(Loan loan) {
        pushControllerAnimated(LoanDetailsController.newInstance(loan));
    }
}
