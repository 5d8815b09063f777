/*
 * Handles contact-screen actions by delegating to the view, and reports the screen as
 * ScreenNames.CALL.
 */
package ru.solvidor.app.controller.call;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;

public class CallPresenter extends BasePresenter<CallContract.View> implements CallContract.Presenter {

    public CallPresenter(CallContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.CALL;
    }

    @Override
    public void onPhoneNumberClicked() {
        mView.callToSupport();
    }

    @Override
    public void onUrlClicked() {
        // The site address is read from a string resource through the view and passed to the
        // view's browser screen.
        final String url = mView.getString(R.string.link_solvidor_webview);
        mView.showBrowserScreen(url);
    }
}
