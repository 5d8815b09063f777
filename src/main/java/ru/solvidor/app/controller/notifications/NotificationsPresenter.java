/*
 * Loads the user settings and the first notifications page at once and shows the screen only after
 * both have arrived. Either callback checks whether the other has already finished: the settings
 * through isNotificationsLoaded, the notifications through mUserSettings. Notifications live in
 * one insertion-ordered set, with unviewed items first and viewed items after. Each change
 * re-sorts the set and sends a copy to the view. Later pages are fetched by offset. A tap marks an
 * item read. The switch value is only recorded and is written to the settings in finish.
 */
package ru.solvidor.app.controller.notifications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.model.UserSettings;

public class NotificationsPresenter extends BasePresenter<NotificationsContract.View>
        implements NotificationsContract.Presenter {
    private final DataRepository mDataRepository;
    /**
     * LinkedHashSet drops items that repeat across pages (by equals) and keeps the order that
     * sortNotifications writes into it.
     */
    private Set<Notification> notificationSet;
    /**
     * Starts from the loaded settings, follows the switch and is compared against the settings in
     * finish.
     */
    private boolean isNotificationEnabled;
    private UserSettings mUserSettings;
    /**
     * Tells the settings callback whether the first page has arrived yet.
     */
    private boolean isNotificationsLoaded;

    /**
     * A page holding exactly this many items is taken as a sign that more may follow.
     */
    private static final int MAX_NOTIFICATIONS_PER_PAGE = 30;

    public NotificationsPresenter(NotificationsContract.View view) {
        super(view);
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
        this.notificationSet = new LinkedHashSet<>();
    }

    @Override
    public void start() {
        super.start();
        mView.showProgressDialog();
        // Switch, empty block and pull to refresh stay hidden or off until onDataLoaded or
        // onDataLoadError runs.
        mView.setSwitchEnableNotificationVisible(false);
        mView.setupEmptyInfo(false);
        mView.setSwipeRefreshEnabled(false);
        requestData();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.NOTIFICATIONS;
    }

    private void requestData() {
        // Only the notifications flag is reset. mUserSettings keeps its last value, so on a
        // refresh the list can show as soon as the notifications arrive.
        isNotificationsLoaded = false;
        mRequestError = false;
        requestSettings();
        requestNotifications();
    }

    private void requestSettings() {
        mUserRepository.requestUserSettings(new SmartCallback<UserSettings>(mView) {
            @Override
            public void onSmartDataFetched(UserSettings data) {
                mUserSettings = data;
                // Otherwise the notifications callback calls onDataLoaded once its data arrives.
                if (isNotificationsLoaded) onDataLoaded();
            }

            @Override
            public void onSmartError(DataError error) {
                onDataLoadError(error);
            }
        }, true);
    }

    private void requestNotifications() {
        mDataRepository.getNotifications(MAX_NOTIFICATIONS_PER_PAGE, 0, new CallbackCounter<>(mView, new DefaultCallback<List<Notification>>() {
            @Override
            public void onDataFetched(List<Notification> data) {
                // Clearing first makes a refresh replace the list instead of adding to it; offset
                // 0 asks for the first page.
                notificationSet.clear();
                sortNotifications(data);
                isNotificationsLoaded = true;
                // When the settings answered first, the list is shown now (the counter's total is never set).
                if (mUserSettings != null) onDataLoaded();
            }
        }));
    }

    @Override
    protected void onDataLoaded() {
        // Guards the error path, where data arrives without settings having been loaded.
        if (mUserSettings == null) {
            onDataLoadError(DataError.getDefaultError());
            return;
        }
        isNotificationEnabled = mUserSettings.isNotificationsEnabled();
        mView.setupEmptyInfo(notificationSet.isEmpty());
        // Compares the set size after duplicates are dropped, so a first page with repeats shows
        // no loading footer.
        if (notificationSet.size() == MAX_NOTIFICATIONS_PER_PAGE) {
            mView.setPaginationState(NotificationsContract.LoadingState.LOADING);
        }
        mView.setSwitchEnableNotificationVisible(true);
        mView.setEnableNotifications(isNotificationEnabled);
        mView.hideProgressDialog();
        mView.setSwipeRefreshEnabled(true);
        mView.setSwipeRefreshingState(false);
        // Sends a copy, so the adapter never holds the live set.
        mView.updateAdapter(new ArrayList<>(notificationSet));
    }

    @Override
    protected void onDataLoadError(DataError error) {
        mView.hideProgressDialog();
        mView.setSwipeRefreshEnabled(true);
        mView.setSwipeRefreshingState(false);
        mView.showMessageAndHideProgress(error);
    }

    @Override
    public void onPageRequest(int page) {
        mView.setSwipeRefreshEnabled(false);
        // The offset is the number of items already held. After one full first page that is 30, so
        // this asks for the 30 items after them.
        mDataRepository.getNotifications(MAX_NOTIFICATIONS_PER_PAGE, notificationSet.size(), new SmartCallback<List<Notification>>(mView) {
            @Override
            public void onSmartDataFetched(List<Notification> data) {
                sortNotifications(data);
                mView.updateAdapter(new ArrayList<>(notificationSet));
                mView.setSwipeRefreshEnabled(true);
                mView.setupEmptyInfo(notificationSet.isEmpty());
                // Decides on the raw page size. A page of 30 that held only duplicates still keeps
                // the footer loading.
                if (data.size() == MAX_NOTIFICATIONS_PER_PAGE) mView.setPaginationState(NotificationsContract.LoadingState.LOADING);
                else mView.setPaginationState(NotificationsContract.LoadingState.IDLE);
            }

            @Override
            public void onSmartError(DataError error) {
                // On error the loading footer goes and the error is shown; pull to refresh loads the
                // list again.
                mView.setPaginationState(NotificationsContract.LoadingState.ERROR);
                mView.setSwipeRefreshEnabled(true);
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    /**
     * Example: with sorted order [a, b, c] and b viewed, the loop builds unviewed [c, a] and
     * viewed [b], and the set becomes [c, a, b]. Each group ends up in reverse compareTo order.
     */
    private void sortNotifications(List<Notification> data) {
        notificationSet.addAll(data);
        List<Notification> newData = new ArrayList<>(notificationSet);
        Collections.sort(newData);
        List<Notification> oldNotifications = new ArrayList<>();
        List<Notification> newNotifications = new ArrayList<>();
        for (Notification notification : newData) { //separate by flag viewed/not viewed
            // Inserting at index 0 reverses the sorted order inside each group.
            if (notification.isViewed()) oldNotifications.add(0, notification);
            else newNotifications.add(0, notification);
        }
        ArrayList<Notification> list = new ArrayList<>();
        list.addAll(newNotifications);
        list.addAll(list.size(), oldNotifications); //putting on top new(not viewed) and bottom old(viewed) notifications
        // The set keeps the order of first insertion, so it must be emptied before the new order
        // can take effect.
        notificationSet.clear();
        notificationSet.addAll(list);
    }

    @Override
    public void onNotificationsClicked(Notification notification) {
        mView.showNotificationsDetails(notification);
        // Details open for every tap, but only an unviewed item goes on to be marked read.
        if (notification.isViewed()) return;
        List<Notification> notificationList = new ArrayList<>(notificationSet);
        for (Notification not : notificationList) {
            if (not.equals(notification)) {
                // The copied list holds the same objects as the set, so this changes the item the
                // set and the adapter share.
                not.setViewed(true);
                // The items are already in the set, so the call only re-sorts, moving the tapped
                // item into the viewed group.
                sortNotifications(notificationList);
                mView.updateAdapter(new ArrayList<>(notificationSet));
                // The item is marked viewed on screen before the server answers, and the
                // DefaultCallback ignores the result.
                mDataRepository.setNotificationsRead(String.valueOf(notification.getId()), new DefaultCallback<>());
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void requestEnabledNotifications(boolean isEnable) {
        // Nothing is sent here; the change is saved only when the screen finishes.
        this.isNotificationEnabled = isEnable;
    }

    @Override
    public void finish() {
        // An update is sent only if settings were loaded and the value changed. For example,
        // loaded true and switched off gives false ≠ true, so the new value is sent.
        if (mUserSettings != null && (mUserSettings.isNotificationsEnabled() != isNotificationEnabled)) {
            mUserSettings.setNotificationsEnabled(isNotificationEnabled);
            mUserRepository.requestUpdateUserSettings(mUserSettings, new DefaultCallback<>());
        }
        super.finish();
    }
}
