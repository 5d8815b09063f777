/*
 * Drives the ESIA sign-in in a web view and turns its result into primary data for the next form.
 * It loads the registration URL and catches the redirect URL. When the redirect carries a code, it
 * sends the code through mSmevRepository and waits for a real-time event, or after a delay polls
 * for primary data. Two Handler runnables act as timeouts, one for page loading and one for the
 * result. removeHandlerCallbacks cancels both and is called on the success and error paths and in
 * finish. Success replaces this screen with EsiaSmevFormController, and errors show a message
 * whose OK pops the controller.
 */
package ru.solvidor.app.controller.esia_web_view;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.garmevex.libs.omegatypes.Text;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.uprid_registration.esia_smev_form.EsiaSmevFormController;
import ru.solvidor.app.controller.web_view.WebViewPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.smev.SmevRepository;
import ru.solvidor.app.model.EsiaAuthenticationData;
import ru.solvidor.app.model.smev.PrimaryData;
import ru.solvidor.app.model.smev.SmevPrimaryData;

public class EsiaWebViewPresenter extends WebViewPresenter<EsiaWebViewContract.View> implements EsiaWebViewContract.Presenter {

    private static final String TAG = EsiaWebViewPresenter.class.getSimpleName();

    private static final String KEY_CODE = "code";

    /**
     * After the server accepts the code, requestPrimaryData runs once after 60 000 ms unless a
     * real-time finished or error event arrives first.
     */
    private static final long WAIT_RESULT_DELAY = TimeUnit.SECONDS.toMillis(60);

    /**
     * If the page reports neither loaded nor failed within 33 000 ms, the default error message is
     * shown.
     */
    private static final long WAIT_PAGE_LOADING_DELAY = TimeUnit.SECONDS.toMillis(33);

    /**
     * Assigned in start before super.start runs; loadPage and shouldOverrideUrlLoading dereference
     * it.
     */
    private EsiaAuthenticationData mData;

    /**
     * Real-time finished event, the push counterpart to the delayed requestPrimaryData poll; both
     * end in onPrimaryDataLoaded.
     */
    private final Callback<PrimaryData> mSmevDataCallback = new DefaultCallback<PrimaryData>() {
        @Override
        public void onDataFetched(PrimaryData data) {
            EsiaWebViewPresenter.this.onPrimaryDataLoaded(data);
        }
    };

    /**
     * Fully qualified because the package already has its own class named EsiaError.
     */
    private final Callback<ru.solvidor.app.model.EsiaError> mEsiaErrorCallback = new DefaultCallback<ru.solvidor.app.model.EsiaError>() {
        @Override
        public void onDataFetched(ru.solvidor.app.model.EsiaError data) {
            removeHandlerCallbacks();
            EsiaWebViewPresenter.this.showErrorMessage(data.toText());
        }
    };

    private final Runnable mWaitResultRunnable = () -> requestPrimaryData();

    private final Runnable mWaitPageLoadingRunnable = () -> showErrorMessage(Text.from(R.string.error_esia_default));

    public EsiaWebViewPresenter(EsiaWebViewContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.ESIA_WEB_VIEW;
    }

    @Override
    public void start() {
        mData = mView.getEsiaAuthenticationData();
        super.start();
    }

    @Override
    protected void loadPage() {
        loadPage(mData.getRegistrationUrl());
    }

    @Override
    protected void loadPage(String url, Map<String, String> headers) {
        // Each load arms the page timeout; onPageLoaded or onPageLoadError cancels it.
        mHandler.postDelayed(mWaitPageLoadingRunnable, WAIT_PAGE_LOADING_DELAY);
        super.loadPage(url, headers);
    }

    @Override
    protected void onPageLoaded() {
        super.onPageLoaded();
        removeHandlerCallbacks();
    }

    @Override
    protected void onPageLoadError() {
        super.onPageLoadError();
        removeHandlerCallbacks();
    }

    @Override
    protected boolean shouldOverrideUrlLoading(String url) {
        Log.d(TAG, url);

        // Both the redirect URL and the loaded URL are lower-cased, so the prefix test ignores
        // letter case only.
        String redirectUrl = mData.getRedirectUrl().toLowerCase();

        // A matching URL is consumed by returning true, so the web view does not load the redirect
        // target. A non-empty code parameter counts as success, and anything else is parsed as an
        // error.
        if (url.toLowerCase().startsWith(redirectUrl)) {
            String code = getCode(url);
            if (TextUtils.isEmpty(code)) {
                handleError(url);
            } else {
                sendCode(code);
            }
            return true;
        }

        return super.shouldOverrideUrlLoading(url);
    }

    private String getCode(String url) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(KEY_CODE);
    }

    private void handleError(String url) {
        Log.d(TAG, "Esia error url");
        EsiaError error = EsiaError.parseFromUrl(url);
        showErrorMessage(error.getErrorText());
    }

    /**
     * Cancels both timeouts first, so a pending timer cannot poll or show a second message after
     * this one.
     */
    private void showErrorMessage(Text message) {
        removeHandlerCallbacks();
        mView.showMessageAndHideProgress(
                message,
                Text.from(R.string.label_ok),
                (d, i) -> mView.popCurrentController(),
                false);
    }

    /**
     * Subscribes to both real-time events before sending, so an event that arrives right after the
     * send still reaches a callback. The result timer starts only once the send succeeds. A failed
     * send offers Repeat, which calls sendCode again with the same code.
     */
    private void sendCode(String code) {
        mRealTimeRepository.subscribeOnEsiaFinished(mSmevDataCallback);
        mRealTimeRepository.subscribeOnEsiaError(mEsiaErrorCallback);
        mData.setCode(code);
        mView.showProgressDialog();
        mSmevRepository.sendEsiaAuthenticationData(mData, new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                mHandler.postDelayed(mWaitResultRunnable, WAIT_RESULT_DELAY);
            }

            @Override
            public void onSmartError(DataError error) {
                removeHandlerCallbacks();
                mView.showMessageAndHideProgress(
                        error.toText(),
                        Text.from(R.string.label_repeat),
                        (d, i) -> sendCode(code),
                        Text.from(R.string.cancel),
                        (d, i) -> mView.popCurrentController(),
                        false);
            }
        });
    }

    /**
     * Fallback poll when no real-time event arrives within WAIT_RESULT_DELAY. Any error ends the
     * screen through showErrorMessage.
     */
    private void requestPrimaryData() {
        mSmevRepository.requestPrimaryData(
                SmevRepository.Channel.ESIA,
                new SmartCallback<PrimaryData>(mView) {
                    @Override
                    public void onSmartDataFetched(PrimaryData result) {
                        onPrimaryDataLoaded(result);
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        showErrorMessage(error.toText());
                    }
                }
        );
    }

    /**
     * Adds the phone and birth date stored locally to the loaded data to build SmevPrimaryData,
     * then replaces this controller with the form via popAndShow.
     */
    private void onPrimaryDataLoaded(PrimaryData result) {
        removeHandlerCallbacks();
        mView.hideProgressDialog();
        String phone = mLocalPreferences.getPhoneNumber();
        Date birthDate = mLocalPreferences.getBirthDate();
        EsiaSmevFormController controller = EsiaSmevFormController.newInstance(new SmevPrimaryData(result, phone, birthDate));
        mView.popAndShow(controller);
    }

    @Override
    public void finish() {
        // Cancels the timers and unsubscribes both real-time callbacks, so neither fires into the
        // view after the screen finishes.
        super.finish();
        removeHandlerCallbacks();
        mRealTimeRepository.unsubscribeOnEvent(mSmevDataCallback, mEsiaErrorCallback);
    }

    private void removeHandlerCallbacks() {
        mHandler.removeCallbacks(mWaitResultRunnable);
        mHandler.removeCallbacks(mWaitPageLoadingRunnable);
    }
}
