/*
 * Contract between the loan prolongation calendar screen and its presenter. The View gives the
 * presenter the loan and availability data it was created with. It takes display updates: date
 * bounds, the chosen day, today's marker, the loan number, the day limit and the button label. It
 * also opens the conditions screen. The Presenter receives date taps and the prolongation button
 * click.
 */
package ru.solvidor.app.controller.prolongation.calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.application_loan.Loan;

public interface ProlongationCalendarContract {

    interface View extends BaseView<Presenter> {
        ProlongationAvailable getProlongationAvailable();

        Loan getLoan();

        void setDateRange(CalendarDay minDate, CalendarDay maxDate);

        void setRangeMovable(boolean movable);

        void setLoanNumberText(String loanNumberText);

        void setMaxDaysLimit(int maxProlongationDays);

        void selectDate(CalendarDay day);

        void setProlongationButtonText(String prolongationButtonText);

        void showProlongationConditionsScreen(Loan loan, ProlongationOffer prolongationOffer);

        void setCurrentDate(CalendarDay day);
    }

    interface Presenter extends IBasePresenter {

        void onDateSelected(CalendarDay date);

        void onProlongationButtonClicked();
    }
}
