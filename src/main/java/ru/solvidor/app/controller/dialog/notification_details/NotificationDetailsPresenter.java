/*
 * Passes the controller's notification to its view on start, so the bound layout shows it.
 */
package ru.solvidor.app.controller.dialog.notification_details;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.model.Notification;

public class NotificationDetailsPresenter extends BasePresenter<NotificationDetailsContract.View>
        implements NotificationDetailsContract.Presenter {
    public NotificationDetailsPresenter(NotificationDetailsContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        final Notification notification = mView.getNotification();
        // A missing notification leaves the binding untouched rather than passing null to the
        // view.
        if (notification != null) {
            processData(notification);
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.DIALOG_NOTIFICATION_DETAILS;
    }

    @Override
    public void processData(Notification notification) {
        mView.setNotificationInfo(notification);
    }
}
