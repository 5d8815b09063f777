/*
 * Extends the detailed-loan contract for installment loans. The view gains setters for payment
 * count, next payment date and amount, annuity loading and error states, opening the schedule and
 * enabling the buttons. The presenter gains a schedule-button handler.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.installment;

import java.util.Date;

import ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan.BaseDetailedLoanContract;
import ru.solvidor.app.model.application_loan.Loan;

public interface InstallmentDetailedLoanContract extends BaseDetailedLoanContract {

    interface Presenter extends BaseDetailedLoanContract.Presenter {

        void onScheduleButtonClick();

    }

    interface View extends BaseDetailedLoanContract.View<Presenter> {

        void setPaymentsCount(Integer paymentsCount);

        void setNextPaymentDate(Date nextPaymentDate);

        void setNextPayment(Double nextPayment);

        void setAnnuityProgressVisible(boolean isVisible);

        void showAnnuityError();

        void showPaymentsSchedule(Loan loan);

        void setButtonsEnabled(boolean enabled);

    }

}
