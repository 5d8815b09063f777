/*
 * Builds the scan confirmation screen on the shared SMS code layout. onCreate looks up the code
 * field and the buttons, and the base controller reaches them through the getter overrides. The
 * send-again button is relabelled as a confirm button, and the try count and resend countdown are
 * hidden. The screen therefore only takes a five-character code and leaves the logic to the
 * presenter built in createPresenter.
 */
package ru.solvidor.app.controller.upload_scans.confirm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.base_confirm.BaseConfirmController;
import ru.solvidor.app.widget.CodeEditText;

@Theme(R.style.AppTheme_UploadScans)
@ContentView(R.layout.screen_sms_code_light)
public class ConfirmScansController extends BaseConfirmController<ConfirmScansContract.Presenter> implements ConfirmScansContract.View {

    /**
     * Number of characters the code field accepts; it is set on the field in onCreate.
     */
    private static final int CODE_LENGTH = 5;

    private CodeEditText mCodeInput;
    private TextView mTryCountText;
    private TextView mResendCountdownText;
    private Button mSendAgainButton;

    public ConfirmScansController(Bundle args) {
        super(args);
    }

    /**
     * Passes null arguments because this screen reads nothing from its bundle.
     */
    public static ConfirmScansController newInstance() {
        return new ConfirmScansController(null);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mCodeInput = findViewById(R.id.edittext_confirmation_code);
        mCodeInput.setCharCount(CODE_LENGTH);
        mTryCountText = findViewById(R.id.textview_try_count);
        mResendCountdownText = findViewById(R.id.textview_resend_countdown);
        mSendAgainButton = findViewById(R.id.button_send_again);
        // The shared layout's resend button serves as this screen's confirm button, so only its
        // label changes.
        mSendAgainButton.setText(R.string.button_confirm);


        // Attempt counts and the resend countdown have no role here, so both views start hidden.
        mResendCountdownText.setVisibility(View.GONE);
        mTryCountText.setVisibility(View.GONE);
    }


    @Override
    protected String getTitle() {
        return getString(R.string.title_confirm);
    }

    @Override
    protected void showCallMenu() {
        // no call menu on this screen
    }

    /**
     * These getters hand the views found in onCreate to the base controller and return null if
     * called before onCreate has run.
     */
    @Override
    protected CodeEditText getCodeEditText() {
        return mCodeInput;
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
    protected ConfirmScansContract.Presenter createPresenter() {
        return new ConfirmScansPresenter(this);
    }
}
