/*
 * Runs the login flow. start loads preferences, and onPreferencesLoaded checks backend settings
 * and the stored attempt count. mPreferences is kept only if those checks pass; later calls such
 * as onEnterClicked and onLoginSuccess read it. Input changes update the cached phone and date and
 * enable the enter button only when both are valid. A successful auth clears stored user data and
 * the local database before the phone and birth date are saved and the confirmation screen opens.
 * A user-not-found error costs one attempt.
 */
package ru.solvidor.app.controller.login;

import androidx.annotation.NonNull;

import com.garmevex.libs.omegatypes.Text;

import okhttp3.ResponseBody;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.EventBus;
import ru.solvidor.app.utils.SmsCodeUtils;
import ru.solvidor.app.utils.StringUtils;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * Prefix written into the phone field when it gains focus while empty.
     */
    private static final String BEGIN_PHONE_NUMBER = "+7 (";

    private Preferences mPreferences;
    /**
     * Fetched once at construction and sent with every auth request.
     */
    private final String mDeviceId;
    /**
     * Last seen input. It stays null until the first input change or enter tap, and the focus
     * handlers use that null to skip validation.
     */
    private String mPhone;
    private String mBirthDate;

    /**
     * Stays false until preferences arrive. onBackPressed uses it to hide the progress dialog
     * started in start.
     */
    private boolean mPreferencesLoaded;

    /**
     * Kept as Integer so that a missing count from preferences shows up as null.
     */
    private Integer mTryCount;

    public LoginPresenter(LoginContract.View view) {
        super(view);
        mDeviceId = mInjection.getDeviceData().getDeviceId();
    }

    @Override
    public void start() {
        super.start();
        mView.setTitle(mView.isForgetPassword() ?
                R.string.title_recovery_password : R.string.title_registration);
        mView.showProgressDialogDelayed();
        mPreferencesLoaded = false;
        loadPreferences(true);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.LOGIN;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferencesLoaded = true;
        // Without backend settings, offers a retry that reloads preferences or a back button that
        // pops the screen, and mPreferences is not set.
        if (!preferences.hasBackendSettings()) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_get_data_from_server),
                    Text.from(R.string.label_repeat), (dialog, which) -> {
                mPreferencesLoaded = false;
                loadPreferences(true);
            },
                    Text.from(R.string.label_back), (dialog, which) -> mView.popCurrentController(),
                    false);
            return;
        }

        mTryCount = preferences.getAuthTryCount();

        // A missing attempt count is treated as a failed preference load.
        if (mTryCount == null) {
            onPreferencesLoadError();
            return;
        }

        // With no attempts left or a block flag, shows the exhausted-attempts dialog with count 0
        // and never stores the preferences.
        if (mTryCount == 0 || preferences.needBlock()) { // U can't login
            mView.showInvalidDataError(0, R.string.attempts_count_error);
            return;
        }

        mPreferences = preferences;
        mView.setTryCount(mTryCount);
    }

    @Override
    public void login(String phone, String date) {
        mView.showProgressDialog();
        // Sticky events are removed before the request, and both inputs are converted from the
        // masked UI format to the backend format.
        EventBus.getDefault().removeAllStickyEvents();
        final String brithDate = DateUtils.convertBirthDateToBackendFormat(date);
        final String phoneNumber = StringUtils.convertPhoneToBackendFormat(phone);
        mUserRepository.auth(phoneNumber, brithDate, mDeviceId, new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(@NonNull ResponseBody data) {
                // After a successful auth, stored user data and the database are cleared first.
                // onLoginSuccess runs only when the database clear reports success.
                mPreferences.clearUserData();
                mDataRepository.clearDataBase(new SmartCallback<Void>(mView) {
                    @Override
                    public void onSmartDataFetched(Void result) {
                        onLoginSuccess(data);
                    }

                    @Override
                    public void onSmartError(DataError error) {

                    }
                });
            }

            @Override
            public void onSmartError(DataError error) {
                LoginPresenter.this.onLoginError(error);
            }
        });
    }

    @Override
    public void onInputChanged(boolean isPhoneFocused, String phone, String date) {

        // While mPhone is still null, equals returns false, so the first call always counts as a
        // change, clears the error and caches the value.
        if (!phone.equals(mPhone)) {
            mView.setPhoneErrorState(false);
            mPhone = phone;
        }

        if (!date.equals(mBirthDate)) {
            mView.setBirthdayErrorState(false);
            mBirthDate = date;
        }

        // For example, a fully typed phone with a birth date of 01.01.20__ keeps the button
        // disabled until the last digit is entered.
        mView.setEnterButtonEnabled(StringUtils.isPhoneNumber(phone) && StringUtils.isValidDate(date));
    }

    @Override
    public void onEnterClicked(String phone, String date) {
        this.mPhone = phone;
        this.mBirthDate = date;

        // In recovery mode, the entered phone must equal the stored one. If it does not, the user
        // can proceed, which clears data and goes to the main screen, or cancel.
        if (mView.isForgetPassword() && !mPreferences.getPhoneNumber().equals(mPhone)) {
            mView.showMessageAndHideProgress(Text.from(R.string.phone_number_not_match), Text.from(R.string.proceed),
                    (dialog, which) -> onExitClicked(), Text.from(R.string.cancel), null);
        } else if (!mView.isNetworkConnected()) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
        } else {
            mView.showProgressDialog();
            login(mPhone, mBirthDate);
        }
    }

    @Override
    public void onDatePick(int year, int month, int dayOfMonth) {
        mView.setBirthday(DateUtils.formatDateToUiFormat(year, month, dayOfMonth));
    }

    @Override
    public void onPhoneFocusChange(boolean isNowFocused, String phone) {
        // Checks the cached mPhone, not the passed text. So no error is shown on blur until
        // afterTextChanged or enter has set it.
        if (isNowFocused && phone.isEmpty()) {
            mView.setPhoneText(BEGIN_PHONE_NUMBER);
        } else if (!isNowFocused && mPhone != null && !StringUtils.isPhoneNumber(mPhone)) {
            mView.setPhoneErrorState(true);
        }
    }

    @Override
    public void onBirthdayFocusChange(boolean isNowFocused, String birthDate) {
        // Skips validation until some date input has been seen, so leaving an untouched field
        // shows no error.
        if (mBirthDate == null) {
            return;
        }

        if (!isNowFocused && !StringUtils.isValidDate(mBirthDate)) {
            mView.setBirthdayErrorState(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!mPreferencesLoaded) {
            mView.hideProgressDialog();
        }

        return super.onBackPressed();
    }

    private void onLoginError(@NonNull DataError error) {
        mView.hideProgressDialog();
        if (error.isUserBlocked()) {
            mView.showInvalidDataError(0, error.getMessage());
        } else if (error.isUserNotFound()) {
            // Uses one attempt, then clamps at zero. For example, 1 becomes 0, so the dialog
            // switches to the offices and call options.
            mTryCount = --mTryCount;
            mTryCount = Math.max(0, mTryCount);
            mView.setTryCount(mTryCount);
            mView.showInvalidDataError(mTryCount, error.getMessage());
        } else {
            // Any other error falls through to the generic message dialog.
            mView.showMessageAndHideProgress(error);
        }
    }

    private void onLoginSuccess(ResponseBody body) {
        mView.hideProgressDialog();

        SmsCodeUtils.showSmsCode(body);

        // Stores the birth date parsed from its UI format and the phone exactly as typed, then
        // opens confirmation with the same recovery flag.
        mPreferences.setBirthDate(DateUtils.parseUiFormatDate(mBirthDate));
        mPreferences.savePhoneNumber(mPhone);
        mView.showConfirmationScreen(mView.isForgetPassword());
    }

    @Override
    public void onExitClicked() {
        mPreferences.clearUserData();

        // The main screen opens whether the database clear succeeds or fails, so exiting never
        // leaves the user on this screen.
        mDataRepository.clearDataBase(new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                mView.showMainScreen();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMainScreen();
            }
        });
    }

}
