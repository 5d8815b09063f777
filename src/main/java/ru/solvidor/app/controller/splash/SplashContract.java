/*
 * Contract for the splash screen: the presenter adds no calls, and the view offers two exits, to
 * the main or password screen.
 */
package ru.solvidor.app.controller.splash;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface SplashContract {

    interface Presenter extends IBasePresenter {

    }


    interface View extends BaseView<Presenter> {

        void showMainScreen();

        void showPasswordScreen();
    }
}
