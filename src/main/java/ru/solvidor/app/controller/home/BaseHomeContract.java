/*
 * Defines what the home screens share. The view shows a quiz, controls swipe refresh and content
 * visibility, and swaps in one screen per loan state. The presenter reloads on request.
 */
package ru.solvidor.app.controller.home;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.Loan;

public interface BaseHomeContract {
    interface View<P extends Presenter> extends BaseView<P> {

        void showQuizDialog(Quiz quiz);

        void setContentVisibility(boolean isVisible);

        void setSwipeRefreshState(boolean refreshing);

        void setSwipeRefreshEnabled(boolean enabled);

        /**
         * BaseHomeController reads this from its arguments, and the presenter passes it to each
         * loan screen except credit holiday and empty.
         */
        boolean getNeedQuiz();

        void showApplicationLoanScreen(ApplicationLoan applicationLoanLoaded, boolean needQuiz);

        void showInstallmentLoanScreen(Loan loan, boolean needQuiz);

        void showPdlLoanScreen(Loan loan, boolean needQuiz);

        void showCreditHolidayLoanScreen(Loan loan);

        void showEmptyLoanScreen(boolean needQuiz);
    }

    interface Presenter extends IBasePresenter {

        void requestRefreshLoan();
    }
}
