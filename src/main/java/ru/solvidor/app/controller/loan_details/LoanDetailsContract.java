/*
 * Pairs the loan details screen with its presenter. The view exposes the loan and can show the
 * detail rows or start a call. The presenter handles taps on more info, on a phone number and on
 * the address.
 */
package ru.solvidor.app.controller.loan_details;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.view_model.LoanDetail;

public interface LoanDetailsContract {

    interface View extends BaseView<Presenter> {

        Loan getLoan();

        void showDetails(LoanDetail details);

        void startCallIntent(String ph);
    }

    interface Presenter extends IBasePresenter {

        void onMoreInfoClicked();

        void onPhoneNumberClicked(String ph);

        void onAddressClicked();
    }
}
