/*
 * Shows the user's notifications in a paged list, with pull to refresh, an empty-state block and a
 * switch for receiving notifications. It implements the View so that the presenter sets the
 * visibility of each part, the switch state, the list contents and the footer state. User events
 * are forwarded to the presenter made in createPresenter: pull to refresh, item taps through the
 * adapter callback, switch toggles and page requests from the recycler view. Tapping an item opens
 * its details in the dialog router.
 */
package ru.solvidor.app.controller.notifications;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.garmevex.libs.omegarecyclerview.pagination.OnPageRequestListener;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.NotificationsAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.dialog.notification_details.NotificationDetailsController;
import ru.solvidor.app.model.Notification;

@ContentView(R.layout.screen_notifications)
public class NotificationsController extends BaseController<NotificationsContract.Presenter>
        implements NotificationsContract.View, SwipeRefreshLayout.OnRefreshListener, NotificationsAdapter.Callback,
        CompoundButton.OnCheckedChangeListener, OnPageRequestListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mEmptyInfoLayout;
    private ViewGroup mSwitchContainerLayout;
    private SwitchCompat mEnableNotificationsSwitch;
    private OmegaRecyclerView mRecyclerView;
    /**
     * A single adapter instance lives as long as the controller, and updateAdapter replaces its
     * list.
     */
    private final NotificationsAdapter mAdapter = new NotificationsAdapter();

    /**
     * The recycler view's pagination reads this through getPagePreventionForEnd.
     */
    private static final int PAGE_PREVENTION_FOR_END = 6;

    @Override
    protected void onCreate() {
        super.onCreate();

        // Each listener registered below sends its event straight to mPresenter, so the presenter
        // drives the whole screen.
        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mEmptyInfoLayout = findViewById(R.id.linearlayout_empty_into_container);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setPaginationCallback(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setCallback(this);

        mEnableNotificationsSwitch = findViewById(R.id.switch_receive_notifications);
        mEnableNotificationsSwitch.setOnCheckedChangeListener(this);
        mSwitchContainerLayout = findViewById(R.id.layout_switch_container);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected NotificationsContract.Presenter createPresenter() {
        return new NotificationsPresenter(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.notifications);
    }

    @Override
    public void showNotificationsDetails(Notification notifications) {
        Router router = getDialogRouter();
        // A missing dialog router means the details are not shown at all; setRoot replaces any
        // dialog already open there.
        if (null != router) {
            router.setRoot(RouterTransaction.with(NotificationDetailsController.newInstance(notifications)));
        }
    }

    @Override
    public void setupEmptyInfo(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden block takes no space in the layout.
        mEmptyInfoLayout.setVisibility(isVisible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setSwipeRefreshingState(boolean state) {
        mSwipeRefreshLayout.setRefreshing(state);
    }

    @Override
    public void updateAdapter(List<Notification> notificationsList) {
        mAdapter.setNotificationList(notificationsList);
    }

    @Override
    public void setSwipeRefreshEnabled(boolean isEnable) {
        mSwipeRefreshLayout.setEnabled(isEnable);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
    }

    @Override
    public void onNotificationClick(Notification notification) {
        mPresenter.onNotificationsClicked(notification);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires both for user toggles and for setEnableNotifications, because setChecked notifies
        // the listener when the state changes.
        mPresenter.requestEnabledNotifications(isChecked);
    }

    @Override
    public void setEnableNotifications(boolean isEnable) {
        // The presenter already holds this value when it calls here, so the echoed
        // onCheckedChanged callback stores the same value again.
        mEnableNotificationsSwitch.setChecked(isEnable);
    }

    @Override
    public void setSwitchEnableNotificationVisible(boolean isVisible) {
        mSwitchContainerLayout.setVisibility(isVisible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setPaginationState(NotificationsContract.LoadingState state) {
        // Footer state comes only from the presenter; none of the three cases changes the list
        // itself.
        switch (state) {
            case IDLE:
                mRecyclerView.hidePagination();
                break;
            case LOADING:
                mRecyclerView.showProgressPagination();
                break;
            case ERROR:
                mRecyclerView.showErrorPagination();
                break;
        }
    }

    @Override
    public void onPageRequest(int page) {
        mPresenter.onPageRequest(page);
    }

    @Override
    public int getPagePreventionForEnd() {
        return PAGE_PREVENTION_FOR_END;
    }
}
