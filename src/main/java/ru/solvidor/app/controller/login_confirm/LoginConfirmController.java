/*
 * Android screen for entering the SMS confirmation code during login or password recovery, built
 * on the shared confirm controller. newInstance stores the recovery flag in the args bundle,
 * onCreate looks up the code input, try counter, countdown text and resend button, and the
 * overridden getters hand these views to the base class. Clicks other than the textview_bki link
 * go to the base class. The presenter drives navigation by calling showPasswordScreen on success
 * or showNoMoreTriesErrorDialog when the tries run out.
 */
package ru.solvidor.app.controller.login_confirm;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.base_confirm.BaseConfirmController;
import ru.solvidor.app.controller.call.CallController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.controller.password.PasswordController;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.utils.AlertDialogUtils;
import ru.solvidor.app.widget.CodeEditText;

@ClickViews(R.id.textview_bki)
@ContentView(R.layout.screen_sms_code_dark)
public class LoginConfirmController extends BaseConfirmController<LoginConfirmContract.Presenter> implements LoginConfirmContract.View {

    /**
     * Args key for the recovery flag, written by newInstance and read by isForgetPassword.
     */
    private static final String KEY_FORGET_PASSWORD = "forgetPassword";

    private CodeEditText mConfirmationCodeInput;

    private TextView mTryCountText;
    private TextView mResendCountdownText;
    private Button mSendAgainButton;

    /**
     * Packs the flag into the args bundle, the only place in this screen where it is written.
     */
    public static LoginConfirmController newInstance(boolean forgetPassword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FORGET_PASSWORD, forgetPassword);
        return new LoginConfirmController(bundle);
    }

    public LoginConfirmController(@NonNull Bundle args) {
        super(args);
    }

    @Override
    protected LoginConfirmContract.Presenter createPresenter() {
        return new LoginConfirmPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // These fields stay null until onCreate runs, so the getters below return null before
        // then.
        mConfirmationCodeInput = findViewById(R.id.edittext_confirmation_code);
        mTryCountText = findViewById(R.id.textview_try_count);
        mResendCountdownText = findViewById(R.id.textview_resend_countdown);
        mSendAgainButton = findViewById(R.id.button_send_again);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the textview_bki click is handled here; every other registered click falls through
        // to the base class.
        if (viewId != R.id.textview_bki) {
            super.onClick(view);
        } else {
            mPresenter.requestOpenBkiAgreements();
        }
    }

    @Override
    protected CodeEditText getCodeEditText() {
        return mConfirmationCodeInput;
    }

    @Override
    protected TextView getTryCountTextView() {
        return mTryCountText;
    }

    @Override
    protected TextView getResendCountdownTextView() {
        return mResendCountdownText;
    }

    @Override
    protected Button getSendAgainButton() {
        return mSendAgainButton;
    }

    @Override
    public void showPasswordScreen() {
        // Makes the password screen the new root, passing the loan-screen action and the same
        // recovery flag this screen was built with.
        setRootControllerAnimated(PasswordController.newInstance(Notification.Action.SCREEN_LOAN,
                isForgetPassword()));
    }

    @Override
    public boolean isForgetPassword() {
        // Falls back to false when the key is absent, for example if the controller was built from
        // a bundle that newInstance did not fill.
        return getArgs().getBoolean(KEY_FORGET_PASSWORD, false);
    }

    @Override
    public void showNoMoreTriesErrorDialog() {
        Context context = getContext();
        // The bright red attempts dialog offers two ways out, offices or call us, and each first
        // resets to the main screen before pushing its own screen on top.
        AlertDialogUtils.showDialogLoginAttempts(context,
                0,
                ContextCompat.getColor(context, R.color.bright_red),
                R.string.limit_attempts_exhausted,
                R.string.button_offices, (d, c) -> {
                    setRootMainScreen();
                    pushControllerAnimated(new OfficeLocationsController());
                },
                R.string.call_us, (d, c) -> {
                    setRootMainScreen();
                    pushControllerAnimated(new CallController());
                }
                , (dialog, keyCode, event) -> {
                    // Back dismisses the dialog and pops this screen, and returning true consumes
                    // the key. Any other key returns false and is left to the dialog's default
                    // handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        getRouter().popCurrentController();
                        return true;
                    }
                    return false;
                }, R.drawable.bg_button_dialog_attempts, R.color.white);

    }
}
