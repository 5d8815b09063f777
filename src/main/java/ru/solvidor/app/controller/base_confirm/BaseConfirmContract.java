/*
 * Defines the view and presenter sides of a code-confirmation screen: the presenter receives
 * entered or removed codes and resend requests, and drives the view's try counter, code field,
 * resend countdown and error feedback.
 */
package ru.solvidor.app.controller.base_confirm;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface BaseConfirmContract {

    interface View<P extends Presenter> extends BaseView<P> {
        void setTryCount(int tryCount);
        void setConfirmationCode(String code);
        void setResendCountdownVisible(boolean visible);
        void setResendCountdown(int seconds);
        void setResendButtonEnabled(boolean enabled);
        void setCodeInputEnabled(boolean enabled);
        void showCodeError();
    }

    interface Presenter extends IBasePresenter {
        void onCodeEntered(String code);
        void onCodeRemoved();
        void requestResendCode();
    }
}
