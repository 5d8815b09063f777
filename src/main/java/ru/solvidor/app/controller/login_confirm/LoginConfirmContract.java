/*
 * Extends the shared confirm contract for login: the view adds a jump to the password screen, a
 * forgotten-password flag and an attempts-exhausted dialog.
 */
package ru.solvidor.app.controller.login_confirm;

import ru.solvidor.app.controller.base_confirm.BaseConfirmContract;

public interface LoginConfirmContract {

    interface Presenter extends BaseConfirmContract.Presenter {
    }

    interface View extends BaseConfirmContract.View<Presenter> {
        void showPasswordScreen();

        boolean isForgetPassword();

        void showNoMoreTriesErrorDialog();
    }
}
