/*
 * Drives SMS code confirmation. start shows the agreements text and loads preferences; once they
 * load, the resend countdown starts from the backend confirm timeout. An entered code locks the
 * input and goes to the repository. On success the identify type and result timeout are recorded,
 * and that timeout is passed to onCodeChecked, which here simply replaces the root with the card
 * choice screen. Errors are sorted into duplicate user, wrong code, alternative registration or a
 * generic message. The countdown and timeout fields are shared by the load, check and resend
 * paths.
 */
package ru.solvidor.app.controller.edit_uprid_profile.confirm_sms;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.base_confirm.BaseConfirmPresenter;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.AcceptUpridResult;
import ru.solvidor.app.model.BackendSettings;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.smev.SmevCodeBody;
import ru.solvidor.app.utils.SmsCodeUtils;

public class ConfirmSmsPresenter extends BaseConfirmPresenter<ConfirmSmsContract.View> implements ConfirmSmsContract.Presenter {

    /**
     * Replaced by the preference timeout on load, so every resend restarts the countdown with the
     * last loaded duration.
     */
    private long mResetCountdown = DEFAULT_COUNTDOWN_TIME_IN_MILLIS;
    /**
     * Fallback taken from the default backend settings. It is overwritten after each successful
     * code check that returns a result.
     */
    private long mLastTimeoutMillis = BackendSettings.defaultSettings().getUpridSmevResultTimeoutForAppInMillis();
    /**
     * Stays null until preferences with backend settings have loaded, which is why the code check
     * callback tests it before use.
     */
    protected Preferences mPreferences;
    private final List<Agreement> mAgreementList;

    public ConfirmSmsPresenter(ConfirmSmsContract.View view, List<Agreement> agreements) {
        super(view);
        mAgreementList = agreements;
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EDIT_PROFILE_SMS;
    }

    @Override
    public void start() {
        super.start();
        mView.setAgreementsText(Agreement.formatToText(mAgreementList));
        loadPreferences();
    }

    @Override
    public void finish() {
        super.finish();
        cancelTimer();
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        super.onPreferencesLoaded(preferences);
        // Preferences lacking backend settings are reported as a load error, mPreferences stays
        // null and no countdown starts.
        if (!preferences.hasBackendSettings()) {
            onPreferencesLoadError();
            return;
        }
        mPreferences = preferences;
        // The preference is in seconds: for example, 60 becomes 60000 ms.
        mResetCountdown = TimeUnit.SECONDS.toMillis(preferences.getAuthConfirmTimeoutInSec());
        startResendCountdown(mResetCountdown);
        mView.setResendButtonEnabled(false);
    }

    @Override
    public void onCodeEntered(String code) {
        // Input stays locked while the request runs; the error path, a wrong code or a successful
        // resend unlock it again.
        mView.setCodeInputEnabled(false);
        requestConfirmCode(code);
    }

    protected void requestConfirmCode(String code) {
        mUpridRepository.requestConfirmSms(code, new SmartCallback<AcceptUpridResult>(mView) {
            @Override
            public void onSmartDataFetched(AcceptUpridResult result) {
                if (result != null && mPreferences != null) {
                    IdentifyType identifyType = result.getIdentifyType();
                    if (identifyType != null) {
                        mPreferences.setIdentifyType(identifyType);
                    }
                }
                if (result != null) {
                    // When the result is null, the previously stored timeout is passed on
                    // unchanged.
                    mLastTimeoutMillis = result.getResultTimeoutInMillis(mPreferences);
                }
                onCodeChecked(mLastTimeoutMillis);
            }

            @Override
            public void onSmartError(DataError error) {
                mView.setCodeInputEnabled(true);
                handleError(error);
            }
        });
    }

    /**
     * No-argument form used as the continuation after alternative registration, reusing the last
     * known timeout.
     */
    protected final void onCodeChecked() {
        onCodeChecked(mLastTimeoutMillis);
    }

    /**
     * Subclasses override this to act on the timeout; this version ignores it and navigates at
     * once.
     */
    protected void onCodeChecked(long timeoutInMillis) {
        mView.setRootControllerAnimated(UpridChooseCardForLoanController.newInstance());
    }

    /**
     * The first matching category wins, so an error that is both a duplicate and a code error is
     * handled as a duplicate.
     */
    private void handleError(DataError dataError) {
        if (dataError.isDuplicateUserError()) {
            onDuplicationUserError(dataError.toText());
        } else if (dataError.isSmsCodeError()) {
            onSmsCodeError();
        } else if (dataError.isNeedShowAlternativeRegistration()) {
            // Both fallback branches clear the entered code so a fresh one can be typed.
            mView.setConfirmationCode("");
            mView.hideProgressDialog();
            showAlternativeRegistration(true,this::onCodeChecked);
        } else {
            mView.setConfirmationCode("");
            mView.showMessageAndHideProgress(dataError);
        }
    }

    @Override
    public void requestResendCode() {
        mView.setResendButtonEnabled(false);
        mUpridRepository.requestSmsCode(new SmartCallback<SmevCodeBody>(mView) {
            @Override
            public void onSmartDataFetched(SmevCodeBody smevCodeBody) {
                // A successful resend restarts the countdown with the stored duration and reopens
                // input, while the button stays disabled until onFinish.
                startResendCountdown(mResetCountdown);
                mView.setResendButtonEnabled(false);
                mView.setCodeInputEnabled(true);
                SmsCodeUtils.showSmsCode(smevCodeBody.getCode());
            }

            @Override
            public void onSmartError(DataError error) {
                // On failure the button is re-enabled at once so the user can retry without
                // waiting for the countdown.
                mView.setResendButtonEnabled(true);
            }
        });
    }

    /**
     * Final, so subclasses share the same wrong-code handling; the entered code is kept and marked
     * as wrong rather than cleared.
     */
    protected final void onSmsCodeError() {
        mView.hideProgressDialog();
        mView.setCodeInputEnabled(true);
        mView.showCodeError();
        mView.showToast(Text.from(R.string.error_wrong_code));
    }

    @Override
    public void onFinish() {
        super.onFinish();
        mView.setResendButtonEnabled(true);
    }
}
