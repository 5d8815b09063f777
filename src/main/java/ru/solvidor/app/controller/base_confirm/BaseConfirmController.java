/*
 * Provides a shared controller for confirmation-code screens, with subclasses supplying the resend
 * button, text views and code field. Input events from CodeEditText are forwarded to the
 * presenter, and the resend button calls requestResendCode. The presenter drives the display back
 * through the setters; a wrong code shakes the field, vibrates, and clears the text when the
 * animation ends. The keyboard is hidden when a progress dialog appears or when back is handled.
 */
package ru.solvidor.app.controller.base_confirm;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.model.AnimationListener;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.widget.CodeEditText;

public abstract class BaseConfirmController<P extends BaseConfirmContract.Presenter>
        extends BaseController<P>
        implements BaseConfirmContract.View<P>,
        CodeEditText.OnCodeEnterListener{

	/**
	 * Vibration length in milliseconds for the wrong-code feedback.
	 */
	private static final long VIBRATION_DURATION = 50;
	private Animation mShakeAnimation;

	public BaseConfirmController(Bundle args) {
		super(args);
	}

	protected abstract Button getSendAgainButton();
    protected abstract TextView getResendCountdownTextView();
    protected abstract CodeEditText getCodeEditText();
    protected abstract TextView getTryCountTextView();

    @Override
    protected void onCreate(){
        super.onCreate();
        showCallMenu();
        // mShakeAnimation stays null until this runs, so showCodeError depends on onCreate having
        // happened first.
        initAnimation();
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected void postOnCreateView(Controller controller, View view) {
        super.postOnCreateView(controller, view);
        // Input and resend clicks are wired once the view is created; the resend click reaches the
        // presenter only through this lambda.
        getCodeEditText().setOnCodeEnterListener(this);
        getSendAgainButton()
                .setOnClickListener(v -> mPresenter.requestResendCode());
    }

    private void initAnimation() {
        mShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.incorrect_password);
        mShakeAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the field once the shake finishes; because setConfirmationCode detaches
                // this listener, the clearing does not call onCodeRemoved on the presenter.
                setConfirmationCode("");
            }
        });
    }

    @Override
    public void setTryCount(int tryCount) {
        // The count both selects the plural form and fills the format, e.g. setTryCount(3) picks
        // the quantity string for 3 and inserts 3 into it.
        String tryCountText = getResources().getQuantityString(R.plurals.format_try_count, tryCount, tryCount);
        getTryCountTextView().setText(tryCountText);
    }

    @Override
    public void setResendCountdownVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the text view's layout space while it is hidden.
        getResendCountdownTextView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setResendCountdown(int countdownInSeconds) {
        // Each update also makes the text visible again, undoing an earlier
        // setResendCountdownVisible(false).
        getResendCountdownTextView().setVisibility(View.VISIBLE);
        getResendCountdownTextView().setText(getResources()
                .getQuantityString(R.plurals.format_resend_countdown, countdownInSeconds, countdownInSeconds));
    }

    @Override
    public void setConfirmationCode(String code) {
        // Detach the listener so setting the text programmatically does not trigger callbacks
        final CodeEditText editText = getCodeEditText();
        editText.setOnCodeEnterListener(null);
        editText.setText(code);
        editText.setOnCodeEnterListener(this);
    }

    @Override
    public void setResendButtonEnabled(boolean enabled) {
        getSendAgainButton()
                .setEnabled(enabled);
    }

    @Override
    public void showCodeError() {
        getCodeEditText().startAnimation(mShakeAnimation);
        vibrate();
    }

    private void vibrate() {
        final Context context = getContext();
        // getContext can return null, and so can the service lookup, so both are checked before
        // vibrating.
        if (context != null) {
            final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(VIBRATION_DURATION);
            }
        }
    }

    @Override
    public void setCodeInputEnabled(boolean enabled) {
        getCodeEditText().setEnabled(enabled);
    }

    @Override
    public void onCodeEntered(String code) {
        mPresenter.onCodeEntered(code);
    }

    @Override
    public void onCodeRemoved() {
        mPresenter.onCodeRemoved();
    }

    @Override
    public void showProgressDialog() {
        super.showProgressDialog();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public boolean handleBack() {
        KeyboardUtils.hideKeyboard(getActivity());
        return super.handleBack();
    }
}
