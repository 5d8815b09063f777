/*
 * Specializes the shared detailed-loan presenter for PDL loans. It chooses the string resources
 * for the pay and prolong buttons and updates the loan when a refresh delivers it.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.pdl;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan.BaseDetailedLoanPresenter;
import ru.solvidor.app.model.application_loan.Loan;

public class PdlDetailedLoanPresenter extends BaseDetailedLoanPresenter<PdlDetailedLoanContract.View>
        implements PdlDetailedLoanContract.Presenter {

    public PdlDetailedLoanPresenter(PdlDetailedLoanContract.View view) {
        super(view);
    }

    @Override
    protected void onPdlLoanLoadedOnRefresh(Loan loan) {
        updateLoan(mLoan);
    }

    @Override
    protected int getPayButtonText() {
        return R.string.button_pay_line_translation;
    }

    @Override
    protected int getProlongationButtonText() {
        return R.string.button_prolong;
    }
}
