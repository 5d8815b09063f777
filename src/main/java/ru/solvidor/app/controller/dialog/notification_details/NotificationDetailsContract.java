/*
 * Pairs the notification details view, which holds and displays one Notification, with a presenter
 * that pushes it into the view through processData.
 */
package ru.solvidor.app.controller.dialog.notification_details;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.Notification;

public interface NotificationDetailsContract {
    interface View extends BaseView<Presenter> {
        void setNotificationInfo(Notification notification);
        Notification getNotification();
    }

    interface Presenter extends IBasePresenter {
        void processData(Notification notification);
    }
}
