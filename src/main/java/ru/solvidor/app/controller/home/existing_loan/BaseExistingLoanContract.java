/*
 * Extends the home contract for screens about an existing loan: the view shows a status, a sum and
 * a bottom button, and can open the new-loan screen.
 */
package ru.solvidor.app.controller.home.existing_loan;

import ru.solvidor.app.controller.home.BaseHomeContract;

public interface BaseExistingLoanContract {

    interface View<P extends BaseExistingLoanContract.Presenter> extends BaseHomeContract.View<P> {


        void showStatus(int title, int statusIcon, int colorRes);

        void showSum(boolean show, double sum, int textColorRes);

        void showNewLoanScreen();

        void setupBottomButton(boolean visible, int textColorRes, String text);

        void setupBottomButton(boolean visible, int textColorRes, int textId);

    }

    interface Presenter extends BaseHomeContract.Presenter {

    }
}
