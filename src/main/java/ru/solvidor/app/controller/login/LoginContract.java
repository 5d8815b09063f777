/*
 * Defines the two sides of the login screen. The view forwards button presses, text edits, focus
 * changes and picked dates to Presenter. Presenter answers through View calls that enable the
 * enter button, set field errors, show the remaining attempt count and open the confirmation, main
 * or limit screens.
 */
package ru.solvidor.app.controller.login;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface LoginContract {

    interface Presenter extends IBasePresenter {

        void onEnterClicked(String phone, String date);

        void onExitClicked();

        void onInputChanged(boolean isNowFocused, String phone, String date);

        void onPhoneFocusChange(boolean isNowFocused, String phone);

        void onBirthdayFocusChange(boolean isNowFocused, String birthDate);

        void onDatePick(int year, int month, int dayOfMonth);

        void login(String phone, String birthdate);

    }

    interface View extends BaseView<Presenter> {

        void showConfirmationScreen(boolean forgetPassword);

        void setEnterButtonEnabled(boolean setEnabled);

        void showInvalidDataError(int tryCount, int resId);

        /**
         * Shows the same attempts dialog as the resource-id overload, but takes message text that
         * is already resolved, such as a server error message.
         */
        void showInvalidDataError(int tryCount, String error);

        void setTryCount(int tryCount);

        void setBirthday(String birthday);

        void setPhoneText(String phoneText);

        void setPhoneErrorState(boolean hasError);

        void setBirthdayErrorState(boolean hasError);

        void clearEditBirthdayFocus();

        boolean isForgetPassword();

        void showMainScreen();

        void showLimitDateDialog();
    }

}
