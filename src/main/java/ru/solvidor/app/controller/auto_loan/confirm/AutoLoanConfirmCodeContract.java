/*
 * Declares the view and presenter pair for the auto-loan code confirmation screen, reusing the SMS
 * confirmation contract and adding keyboard control.
 */
package ru.solvidor.app.controller.auto_loan.confirm;

import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.ConfirmSmsContract;

public interface AutoLoanConfirmCodeContract {

    interface View extends ConfirmSmsContract.View<Presenter> {

        void setKeyboardState(boolean showKeyboard);
    }

    interface Presenter extends ConfirmSmsContract.Presenter {
    }
}
