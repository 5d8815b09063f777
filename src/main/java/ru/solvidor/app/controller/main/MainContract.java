/*
 * Contract between the start screen and its presenter: the presenter receives the five button and
 * link clicks, and the view opens the login, offices, call and about screens.
 */
package ru.solvidor.app.controller.main;

import android.content.Context;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface MainContract {

    interface Presenter extends IBasePresenter {
        void onEnterClicked(Context context);

        void onAboutClicked();

        void onShowOfficesClicked();

        void onContactUsClicked();

        void onUrlClicked();
    }

    interface View extends BaseView<Presenter> {
        void showLoginScreen();

        void showOfficesScreen();

        void showCallScreen();

        void showAboutScreen();

    }

}
