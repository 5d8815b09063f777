/*
 * Presenter for the start screen; most clicks go straight to view navigation, and only login is
 * gated by checks.
 */
package ru.solvidor.app.controller.main;

import android.content.Context;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.utils.DeviceUtils;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    public MainPresenter(MainContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.MAIN;
    }

    @Override
    public void onEnterClicked(Context context) {
        // Login is refused on a rooted device first, then when there is no network; only when both
        // checks pass does the login screen open.
        if (DeviceUtils.isRooted(context)) {
            mView.showMessageAndHideProgress(Text.from(R.string.root_error));
        } else {
            if (!mView.isNetworkConnected()) {
                mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
            } else mView.showLoginScreen();
        }
    }

    @Override
    public void onShowOfficesClicked() {
        mView.showOfficesScreen();
    }

    @Override
    public void onContactUsClicked() {
        mView.showCallScreen();
    }

    @Override
    public void onUrlClicked() {
        // Resolves the web link from a string resource through the view and opens it in the
        // browser screen.
        mView.showBrowserScreen(mView.getString(R.string.link_solvidor_webview));
    }

    @Override
    public void onAboutClicked() {
        mView.showAboutScreen();
    }
}
