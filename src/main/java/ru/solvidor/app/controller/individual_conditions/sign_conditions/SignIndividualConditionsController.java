/*
 * Android screen that hosts the code-entry form for signing loan conditions, implementing the
 * contract's View and relaying input to its presenter. Loan parameters travel in the argument
 * Bundle built by newInstance and are read back by getNewLoanParameters. onCreate binds the
 * widgets and registers this class as the code listener. Presenter calls then switch which of the
 * sign and resend buttons is shown. While attached, the window pans instead of resizing for the
 * soft keyboard.
 */
package ru.solvidor.app.controller.individual_conditions.sign_conditions;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.widget.CodeEditText;

@ContentView(R.layout.screen_sign_offer)
@ClickViews({R.id.button_sign, R.id.button_resend_code})
public class SignIndividualConditionsController extends BaseController<SignIndividualConditionsContract.Presenter>
        implements SignIndividualConditionsContract.View, CodeEditText.OnCodeEnterListener {

    private static final String KEY_NEW_LOAN_PARAMETERS = "new_loan_parameters";

    // Length in milliseconds of the vibration played when a code is rejected.
    private static final long VIBRATION_DURATION = 50;

    private Button mSignButton;

    private Button mResendButton;

    private CodeEditText mCodeSignEditText;

    private TextView mResendCountdownText;

    private ImageView mCodeCheck;

    // Shake played on the code field when a code is rejected; its end listener clears the field.
    private Animation mShakeAnimation;

    // A controller built directly through the Bundle constructor without this key yields null from
    // getNewLoanParameters.
    public static SignIndividualConditionsController newInstance(NewLoanParameters newLoanParameters) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_NEW_LOAN_PARAMETERS, newLoanParameters);
        return new SignIndividualConditionsController(args);
    }

    public SignIndividualConditionsController(Bundle args) {
        super(args);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.sign_individual_conditions_title);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected SignIndividualConditionsContract.Presenter createPresenter() {
        return new SignIndividualConditionsPresenter(this);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mSignButton = (Button) findViewById(R.id.button_sign);
        mResendButton = (Button) findViewById(R.id.button_resend_code);
        mCodeSignEditText = (CodeEditText) findViewById(R.id.edittext_sign_code);
        mCodeSignEditText.setOnCodeEnterListener(this);
        mResendCountdownText = (TextView) findViewById(R.id.textview_resend_countdown);
        mCodeCheck = (ImageView) findViewById(R.id.imageview_code_check);

        initAnimation();
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // Pan mode keeps the layout size fixed while the keyboard is up; onDetach puts resize mode
        // back so screens shown afterwards are not left panning.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDetach(View view) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onDetach(view);
    }

    private void initAnimation() {
        mShakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.incorrect_password);
        mShakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing after the shake finishes, rather than when it starts, keeps the wrong
                // code visible while the field shakes.
                mCodeSignEditText.setText("");
            }
        });
    }

    @Override
    public NewLoanParameters getNewLoanParameters() {
        return (NewLoanParameters) getArgs().getSerializable(KEY_NEW_LOAN_PARAMETERS);
    }

    @Override
    public void updateResendCountdown(int count) {
        // The count both selects the plural form and fills the placeholder, so 1 and 5 may get
        // differently worded text, each with its number inserted.
        mResendCountdownText.setText(getResources().getQuantityString(R.plurals.format_resend_countdown, count, count));
    }

    @Override
    public void setResendCountdownVisible(boolean isVisible) {
        mResendCountdownText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setResendButtonEnabled(boolean isEnabled) {
        mResendButton.setEnabled(isEnabled);
    }

    @Override
    public void cleanCodeText() {
        mCodeSignEditText.setText("");
    }

    @Override
    public void setSignState() {
        mSignButton.setVisibility(View.VISIBLE);
        mResendButton.setVisibility(View.GONE);
        // Also hides the countdown text; the presenter's sign error path shows it again only while
        // a countdown is still running.
        mResendCountdownText.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void setResendState() {
        // Leaves the countdown text's visibility unchanged, so callers that need it back must set
        // it separately.
        mSignButton.setVisibility(View.GONE);
        mResendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSignError() {
        // Rejected-code feedback: shake the field, which empties it when done, and vibrate the
        // device.
        mCodeSignEditText.startAnimation(mShakeAnimation);
        vibrate();
    }

    @Override
    public void setKeyboardState(boolean isVisible) {
        if (isVisible) {
            KeyboardUtils.showKeyboard(mCodeSignEditText);
        } else {
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void setSignCode(String code) {
        mCodeSignEditText.setText(code);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Uses the duration-only vibrate overload, a single 50 ms pulse.
        vibrator.vibrate(VIBRATION_DURATION);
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
    public void onClick(android.view.View v) {
        // Routes clicks by view id; only the two ids listed in @ClickViews are handled, and any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.button_sign: {
                mPresenter.onSignButtonClick();
                break;
            }
            case R.id.button_resend_code: {
                mPresenter.onResendCodeButtonClick();
                break;
            }
        }
    }
}
