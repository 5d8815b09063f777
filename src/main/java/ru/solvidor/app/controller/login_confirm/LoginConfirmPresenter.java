/*
 * Drives the login confirmation screen: it loads backend preferences for the allowed tries and the
 * resend timeout, sends the entered code to the user repository, and counts down tries on SMS-code
 * errors. A code typed before the preferences arrive is kept in mCode and submitted once
 * onPreferencesLoaded runs. A successful confirmation stores the token and identify type, resets
 * the PIN and Firebase token, then asks the view for the password screen. Running out of tries
 * shows the limit dialog and sets a flag so that Back goes to the main screen.
 */
package ru.solvidor.app.controller.login_confirm;

import androidx.annotation.NonNull;

import com.garmevex.libs.omegatypes.Text;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.base_confirm.BaseConfirmPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.RegistrationData;
import ru.solvidor.app.utils.SmsCodeUtils;

public class LoginConfirmPresenter extends BaseConfirmPresenter<LoginConfirmContract.View> implements LoginConfirmContract.Presenter {

    /**
     * Read once at construction and sent with every resend and confirm request.
     */
    private final String mDeviceId;
    /**
     * Stays null until preferences load; start and onCodeEntered use this null check to tell
     * whether loading is still pending.
     */
    private Preferences mPreferences;
    private int mTryCount;
    private long mResentCountDown;
    private String mCode;

    /**
     * Set while the attempts-exhausted dialog is up, so onBackPressed resets to the main screen
     * instead of doing the default back.
     */
    private boolean mDialogLimitShowing;

    public LoginConfirmPresenter(LoginConfirmContract.View view) {
        super(view);
        mDeviceId = mInjection.getDeviceData().getDeviceId();
    }

    @Override
    public void start() {
        super.start();
        mView.setTitle(mView.isForgetPassword() ? R.string.title_recovery_password : R.string.title_enter);
        // The first start loads preferences. A later start only re-renders from the kept counter
        // and the base presenter's mIsTimerFinished flag, with resend allowed only when the timer
        // is done and tries remain.
        if (mPreferences == null) {
            loadPreferences(true);
        } else {
            mView.setTryCount(mTryCount);
            mView.setResendButtonEnabled(mIsTimerFinished && mTryCount > 0);
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.LOGIN_CONFIRM;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferences = preferences;
        // Preferences without backend settings are handled like a load failure, which offers a
        // retry.
        if (!mPreferences.hasBackendSettings()) {
            onPreferencesLoadError();
            return;
        }
        // Example: a timeout of 60 seconds becomes 60000 ms for the countdown. When zero tries are
        // left, the countdown is not started at all.
        mTryCount = mPreferences.getConfirmTryCount();
        mResentCountDown = TimeUnit.SECONDS.toMillis(mPreferences.getAuthConfirmTimeoutInSec());
        if (mTryCount != 0) startResendCountdown(mResentCountDown);
        mView.setResendButtonEnabled(false);
        mView.setTryCount(mTryCount);
        // Submits a code the user typed while preferences were still loading.
        if (mCode != null) onCodeEntered(mCode);
    }

    @Override
    public void onPreferencesLoadError(DataError error) {
        // Retry reloads the preferences, and cancel pops this screen.
        mView.showMessageAndHideProgress(Text.from(R.string.error_connection), Text.from(R.string.label_ok),
                (dialog, which) -> loadPreferences(true),
                Text.from(R.string.cancel),
                (dialog, which) -> mView.popCurrentController(),
                false);
    }

    @Override
    public void requestResendCode() {
        // A successful resend restarts the full countdown, disables resend, re-enables code input
        // and passes the raw response body to SmsCodeUtils.showSmsCode.
        mUserRepository.resendCode(mDeviceId, new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(ResponseBody data) {
                startResendCountdown(mResentCountDown);
                mView.setResendButtonEnabled(false);
                mView.setCodeInputEnabled(true);
                SmsCodeUtils.showSmsCode(data);
            }

            @Override
            public void onSmartError(@NonNull DataError dataError) {
                mView.showMessageAndHideProgress(dataError);
            }
        });
    }

    @Override
    public void onCodeEntered(String code) {
        mCode = code;
        if (mPreferences == null) return;
        // Input stays disabled for the whole request and is re-enabled only on error; on success
        // the view moves on to the password screen.
        mView.setCodeInputEnabled(false);
        mUserRepository.confirmCode(mDeviceId, code, new SmartCallback<RegistrationData>(mView) {
            @Override
            public void onSmartDataFetched(RegistrationData data) {
                // Stops the resend countdown before the token is saved and the screen changes.
                cancelTimer();
                mPreferences.saveToken(data.getToken());
                IdentifyType identifyType = data.getType();
                mPreferences.setIdentifyType(identifyType);
                // Notification counts are requested only for FULL_ID users.
                if (identifyType == IdentifyType.FULL_ID) {
                    mDataRepository.requestNewNotificationsCount();
                }
                mPreferences.resetPassword(); // сброс ПИН-кода, если он был установлен ранее
                FastMoneyApplication.getInjection().getDeviceData().resetFirebaseToken(); // сброс Firebase-токена после авторизации

                mView.showPasswordScreen();
            }

            @Override
            public void onSmartError(@NonNull DataError dataError) {
                mView.setCodeInputEnabled(true);
                handleError(dataError);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // While the limit flag is set, Back is consumed once: the flag is cleared and the app
        // resets to the main screen.
        if (mDialogLimitShowing) {
            mDialogLimitShowing = false;
            mView.setRootMainScreen();
            return true;
        } else return super.onBackPressed();

    }

    private void handleError(@NonNull DataError dataError) {
        if (dataError.isSmsCodeError()) {
            // Only SMS-code errors cost a try, and the count is clamped at zero. Example: with 1
            // try left, a wrong code gives 0, which shows the limit dialog and calls onFinish, and
            // onFinish then disables resend because no tries remain.
            mTryCount--;
            mTryCount = Math.max(0, mTryCount);
            mView.setTryCount(mTryCount);
            if (mTryCount > 0) mView.showCodeError();
            else {
                mDialogLimitShowing = true;
                mView.showNoMoreTriesErrorDialog();
                onFinish();
            }
        } else mView.showMessageAndHideProgress(dataError);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // After the base handling, resend is enabled only while at least one try remains.
        mView.setResendButtonEnabled(mTryCount > 0);
    }
}
