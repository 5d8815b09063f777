/*
 * Declares the credit-holiday loan screen's contract: the presenter adds a pay request and the
 * view adds a text update for the holiday's start and end dates.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.credit_holiday;

import java.util.Date;

import ru.solvidor.app.controller.home.existing_loan.loans.BaseLoanContract;

public interface CreditHolidayLoanContract {

    interface Presenter extends BaseLoanContract.Presenter {

        void requestPayLoan();

    }

    interface View extends BaseLoanContract.View<Presenter>  {

        void updateHolidayText(Date startDate, Date endDate);

    }

}
