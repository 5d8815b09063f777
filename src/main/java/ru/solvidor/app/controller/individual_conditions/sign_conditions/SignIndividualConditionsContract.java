/*
 * Declares the view and presenter pair for a screen where the user enters a confirmation code to
 * sign loan conditions. The presenter drives the countdown, resend and sign states through View
 * calls, and the view forwards code entry and button clicks back to the Presenter.
 */
package ru.solvidor.app.controller.individual_conditions.sign_conditions;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.NewLoanParameters;

public interface SignIndividualConditionsContract {

    interface View extends BaseView<Presenter> {

        void updateResendCountdown(int count);

        void setResendCountdownVisible(boolean isVisible);

        void setResendButtonEnabled(boolean isEnabled);

        void cleanCodeText();

        void setSignState();

        void setResendState();

        void showSignError();

        void setKeyboardState(boolean isVisible);

        void setSignCode(String code);

        NewLoanParameters getNewLoanParameters();
    }

    interface Presenter extends IBasePresenter {

        void onCodeEntered(String code);

        void onCodeRemoved();

        void onResendCodeButtonClick();

        void onSignButtonClick();
    }
}
