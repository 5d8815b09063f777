/*
 * Pairs the presenter and view of the others menu: the presenter receives one callback per tapped
 * label, and the view opens the matching screen, returns to the main screen, or shows and hides
 * the notification count.
 */
package ru.solvidor.app.controller.others;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface OthersContract {
    interface Presenter extends IBasePresenter {

        void onLabelOfficesClicked();

        void onLabelExitClicked();

        void onLabelNotificationClicked();

        void onLabelDocumentsClicked();

        void onAboutClicked();

    }

    interface View extends BaseView<Presenter> {

        void showOfficesScreen();

        void showNotificationScreen();

        void showDocumentsScreen();

        void showMainScreen();

        void setCountNotification(int countNotification);

        void setStateCountNotification(boolean visible);

        void showAboutScreen();

    }

}
