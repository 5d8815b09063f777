/*
 * Drives the card-adding web page. It loads the bank's page, watches navigations for the success
 * and fail URLs, and waits for the final result over a real-time socket subscription. A success
 * URL shows progress and schedules a timeout, and the socket result then reports success or shows
 * the error text. A fail URL offers a retry, which requests fresh URLs and reloads, or a cancel
 * that closes the screen. The subscription is opened in start and closed in finish.
 */
package ru.solvidor.app.controller.credit_cards.add_card_controller;

import android.util.Log;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.controller.web_view.WebViewPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.realtime_repository.RealTimeRepository;
import ru.solvidor.app.model.AddCardResult;
import ru.solvidor.app.model.CardUrls;
import ru.solvidor.app.utils.StringUtils;

public class AddCardPresenter extends WebViewPresenter<AddCardContract.View> implements AddCardContract.Presenter {

    private static final String TAG = AddCardPresenter.class.getSimpleName();

    private final DataRepository mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    private final RealTimeRepository mRealTimeRepository = FastMoneyApplication.getInjection().getRealTimeRepository();

    private CardUrls mCardUrls;
    /**
     * Delay before the timeout fires after the success URL; it stays 0 unless the preferences
     * carry backend settings.
     */
    private long mTimeout;

    public AddCardPresenter(AddCardContract.View view) {
        super(view);
        mCardUrls = view.getCardUrls();
    }

    @Override
    public void start() {
        super.start();
        mRealTimeRepository.subscribeOnAddCardResult(mSocketCallback);
        loadPreferences();
    }

    @Override
    public void finish() {
        super.finish();
        mRealTimeRepository.unsubscribeOnEvent(mSocketCallback);
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        super.onPreferencesLoaded(preferences);
        if (preferences.hasBackendSettings()) {
            mTimeout = preferences.getCardRegisterTimeoutInMillis();
        }
    }

    @Override
    protected void loadPage() {
        loadPage(mCardUrls.getUrl());
    }

    @Override
    protected boolean shouldOverrideUrlLoading(String url) {
        Log.d(TAG, url);
        // Matching is a case-insensitive substring check, so a navigated URL that only contains
        // the success URL still matches.
        if (StringUtils.containsIgnoreCase(url, mCardUrls.getSuccessUrl())) {
            mView.showProgressDialog();
            // Wait for the result over the socket; give up after the timeout
            post(() -> {
                mView.hideProgressDialog();
                mView.onOperationTimeout();
            }, mTimeout);
            return true;
        }

        if (StringUtils.containsIgnoreCase(url, mCardUrls.getFailUrl())) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_add_card),
                    Text.from(R.string.label_ok), (dialog, which) -> addCard(),
                    Text.from(R.string.cancel), (dialog, which) -> mView.popCurrentController(), false);
            return true;
        }

        return super.shouldOverrideUrlLoading(url);
    }

    private void addCard() {
        mView.showProgressDialog();
        mDataRepository.requestAddBankCard(new SmartCallback<CardUrls>(mView) {
            @Override
            public void onSmartDataFetched(CardUrls data) {
                mView.hideProgressDialog();
                // The new URLs replace the old ones, so the reload and the later success and fail
                // checks use them.
                mCardUrls = data;
                loadPage();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                // The dialog's click handler closes the screen, so a failed retry ends the flow.
                mView.showMessageAndHideProgress(error.toText(),
                        null, (dialog, which) -> mView.popCurrentController(), false);
            }
        });
    }

    private DefaultCallback<AddCardResult> mSocketCallback = new DefaultCallback<AddCardResult>() {
        @Override
        public void onDataFetched(AddCardResult result) {

            // The result is handled through post, as the timeout is; a status other than SUCCESS
            // or ERROR only hides the progress dialog.
            post(() -> {
                mView.hideProgressDialog();

                switch (result.getStatus()) {
                    case SUCCESS:
                        mView.onOperationSuccess();
                        break;
                    case ERROR:
                        mView.showMessageAndHideProgress(Text.from(result.getMessage()));
                        break;
                }
            });
        }
    };
}
