/*
 * Declares the loan list's view, which supplies the raw partner loans, and its presenter, which
 * reacts to a tapped loan model.
 */
package ru.solvidor.app.controller.partner_loan_list;

import java.util.List;

import ru.solvidor.app.controller.base_list.BaseListContract;
import ru.solvidor.app.model.PartnerLoan;

public interface PartnerLoansContract {

    interface View extends BaseListContract.View<PartnerLoanModel, Presenter> {

        List<PartnerLoan> getPartnerLoans();
    }

    interface Presenter extends BaseListContract.Presenter<PartnerLoanModel> {

        void onLoanClicked(PartnerLoanModel loan);

    }
}
