/*
 * Drives the others menu. On start it subscribes to the event bus, asks the repository for the new
 * notification count and loads preferences; the count arrives later as a NotificationCountEvent
 * that shows or hides the badge. Most label taps go straight to view navigation. Notifications
 * first needs a network connection, and exit first asks for confirmation, then clears user data
 * and the database before showing the main screen. start and finish must be paired so each
 * registration on the bus is undone.
 */
package ru.solvidor.app.controller.others;

import com.garmevex.libs.omegatypes.Text;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.event.NotificationCountEvent;
import ru.solvidor.app.utils.EventBus;

public class OthersPresenter extends BasePresenter<OthersContract.View>
        implements OthersContract.Presenter {

    private final DataRepository mDataRepository;
    /**
     * Filled by onPreferencesLoaded and null until then; an exit confirmed while it is still null
     * is reported as a load error instead of clearing data.
     */
    private Preferences mPreferences;

    public OthersPresenter(OthersContract.View view) {
        super(view);
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    }

    @Override
    public void start() {
        super.start();
        // Registering before the count request lets an event posted in reply reach
        // onNotificationCountEvent.
        EventBus.getDefault().register(this);
        mDataRepository.requestNewNotificationsCount();
        loadPreferences();
        mView.hideProgressDialog();
    }

    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        super.finish();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.OTHERS;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferences = preferences;
    }

    @Override
    public void onLabelOfficesClicked() {
        mView.showOfficesScreen();
    }

    @Override
    public void onLabelExitClicked() {
        // Only the yes button runs onExitConfirmed; cancel is given a null listener.
        mView.showMessageAndHideProgress(Text.from(R.string.escape_confirm),
                Text.from(R.string.yes), (dialog, which) -> onExitConfirmed(), Text.from(R.string.cancel), null);
    }

    @Override
    public void onLabelNotificationClicked() {
         if(mView.isNetworkConnected()) {
             mView.showNotificationScreen();
         } else {
             mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
         }
    }

    @Override
    public void onLabelDocumentsClicked() {
        mView.showDocumentsScreen();
    }

    private void onExitConfirmed() {
        if (mPreferences == null) {
            onPreferencesLoadError();
            return;
        }
        // User data and the Firebase token are reset before the database clear starts. The main
        // screen is shown once that clear finishes, whether or not it succeeds.
        mPreferences.clearUserData();
        FastMoneyApplication.getInjection().getDeviceData().resetFirebaseToken();
        mDataRepository.clearDataBase(new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                mView.showMainScreen();
            }

            @Override
            public void onSmartError(DataError dataError) {
                mView.showMainScreen();
            }
        });
    }

    @Override
    public void onAboutClicked() {
        mView.showAboutScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationCountEvent(NotificationCountEvent event) {
        // Runs on the main thread, so the view can be changed directly. A count of 0 hides the
        // badge; any other value, such as 3, sets the text to "3" and then makes the badge
        // visible.
        if(event.getNewNotificationCount() != 0) {
            mView.setCountNotification(event.getNewNotificationCount());
            mView.setStateCountNotification(true);
        } else {
            mView.setStateCountNotification(false);
        }
    }

}
