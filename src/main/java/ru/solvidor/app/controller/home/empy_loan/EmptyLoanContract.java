/*
 * Pairs the view and presenter for the home screen shown when there is no active loan: three
 * button clicks go to the presenter, and the view opens the new-loan screen.
 */
package ru.solvidor.app.controller.home.empy_loan;

import ru.solvidor.app.controller.home.BaseHomeContract;

public interface EmptyLoanContract {

    interface View extends BaseHomeContract.View<Presenter> {

        void showNewLoanScreen();

        boolean isNeedLoadData();
    }

    interface Presenter extends BaseHomeContract.Presenter {

        void onNewLoanClicked();

        void onProlongationClicked();

        void onPayClicked();

    }

}
