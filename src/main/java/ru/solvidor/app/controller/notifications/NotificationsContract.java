/*
 * Defines the contract between the notifications screen and its presenter. The View side lists
 * what the presenter may change on screen. The Presenter side receives the user's actions.
 * LoadingState names the three states of the pagination footer.
 */
package ru.solvidor.app.controller.notifications;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.Notification;

public interface NotificationsContract {
    /**
     * The controller maps LOADING to a progress footer, ERROR to an error footer and IDLE to a
     * hidden footer.
     */
    enum LoadingState {
        LOADING,
        ERROR,
        IDLE
    }

    interface View extends BaseView<Presenter> {
        void setupEmptyInfo(boolean isVisible);

        void setSwipeRefreshingState(boolean state);

        void updateAdapter(List<Notification> notificationsList);

        void showNotificationsDetails(Notification notifications);

        void setSwipeRefreshEnabled(boolean isEnable);

        void setEnableNotifications(boolean isEnable);

        void setSwitchEnableNotificationVisible(boolean isVisible);

        void setPaginationState(LoadingState state);
    }

    interface Presenter extends IBasePresenter {
        void onRefresh();

        void onNotificationsClicked(Notification notification);

        void requestEnabledNotifications(boolean isEnable);

        void onPageRequest(int page);
    }
}
