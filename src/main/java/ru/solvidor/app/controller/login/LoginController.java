/*
 * Builds the login screen where the user enters a masked phone number and birth date, and forwards
 * every edit, focus change, Done key and enter tap to LoginPresenter. The presenter drives the
 * screen back through the LoginContract.View methods. onCreate must look up the views and install
 * the input masks before any listener can fire. Every exit from the screen goes through the
 * router. That means the attempts dialogs, the limit dialog and back all pop this controller, and
 * some then push an office or call screen in its place. The window's soft-input mode is switched
 * to pan while the screen is attached and restored on detach.
 */
package ru.solvidor.app.controller.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.call.CallController;
import ru.solvidor.app.controller.login_confirm.LoginConfirmController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.utils.AlertDialogUtils;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.widget.CloudyContainer;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.PhoneNumberUnderscoreSlotsParser;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

@ContentView(R.layout.screen_login)
@ClickViews(R.id.button_enter)
public class LoginController extends BaseController<LoginContract.Presenter> implements LoginContract.View, View.OnClickListener,
                TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Bundle key for the recovery-mode flag. isForgetPassword reads it back and defaults to false
     * when it is absent.
     */
    private static final String KEY_FORGET_PASSWORD = "forgetPassword";

    // birthday format: i.e. 01.01.2001
    private static final String BIRTHDAY_SLOT = "__.__.____";

    private EditText mPhoneInput;
    private EditText mBirthDateInput;
    private Button mEnterButton;
    private TextView mTryCountTextView;
    private TextInputLayout mPhoneInputLayout;
    private TextInputLayout mBirthdayInputLayout;

    private CloudyContainer mCloudyContainer;


    /**
     * Puts the flag into the args Bundle instead of a field, so the only route to it is getArgs()
     * in isForgetPassword.
     */
    public static LoginController newInstance(boolean forgetPassword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FORGET_PASSWORD, forgetPassword);
        return new LoginController(bundle);
    }

    public LoginController(Bundle args) {
        super(args);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Pans the window instead of resizing it while the keyboard is open, so the layout keeps
        // its size under the keyboard on this screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        // Puts resize mode back before detaching, otherwise the next screen in the same activity
        // would keep the pan mode set in onAttach.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onDetach(view);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        showCallMenu();
        mPhoneInput = findViewById(R.id.edittext_phone);
        mBirthDateInput = findViewById(R.id.edittext_birth_date);
        mTryCountTextView = findViewById(R.id.textview_try_count);
        mEnterButton = findViewById(R.id.button_enter);
        // The controller is the single TextWatcher for both fields, so an edit in either one
        // reaches afterTextChanged, which re-sends both values.
        mPhoneInput.addTextChangedListener(this);
        mPhoneInput.setOnFocusChangeListener(this);
        mBirthDateInput.addTextChangedListener(this);
        mBirthDateInput.setOnFocusChangeListener(this);
        // Only the birth date field gets the editor-action listener, because the Done key is
        // handled only there.
        mBirthDateInput.setOnEditorActionListener(this);
        mPhoneInputLayout = findViewById(R.id.inputlayout_phone);
        mBirthdayInputLayout = findViewById(R.id.inputlayout_birthday);
        mCloudyContainer = findViewById(R.id.cloudycontainer);

        // Masks are installed last, after the controller's own watchers, so both the mask watcher
        // and this controller react to each edit.
        setupInputMasks();
    }

    /**
     * Gives the phone field the decoro library's predefined Russian phone slots. The birth date
     * field gets slots parsed from BIRTHDAY_SLOT, where each underscore becomes a digit slot and
     * each dot stays fixed. Typing 01012001 therefore shows 01.01.2001. Terminated masks stop
     * accepting input at the last slot. Showing empty slots keeps the whole template visible while
     * the field is only partly filled.
     */
    private void setupInputMasks() {
        final FormatWatcher phoneNumberFormatWatcher =
                new MaskFormatWatcher(MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER));
        phoneNumberFormatWatcher.getMask().setShowingEmptySlots(true);
        phoneNumberFormatWatcher.installOn(mPhoneInput);
        final PhoneNumberUnderscoreSlotsParser parser = new PhoneNumberUnderscoreSlotsParser();
        final Slot[] slots = parser.parseSlots(BIRTHDAY_SLOT);
        final FormatWatcher birthDayFormatWatcher =
                new MaskFormatWatcher(MaskImpl.createTerminated(slots));
        birthDayFormatWatcher.getMask().setShowingEmptySlots(true);
        birthDayFormatWatcher.installOn(mBirthDateInput);
    }

    @Override
    public void showLimitDateDialog() {
        // Only the negative button has an action: it pops this screen. The positive button and the
        // other optional arguments are passed as null.
        AlertDialogUtils.showAlertDialog(
                getContext(),
                R.string.limit_date,
                R.string.no,
                (dialog, which) -> {
                    getRouter().popCurrentController();
                },
                R.string.yes,
                null,
                null,
                R.drawable.bg_button_dialog_attempts,
                R.color.white
        );
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @NonNull
    @Override
    protected LoginContract.Presenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void showConfirmationScreen(boolean isChangePassword) {
        pushControllerAnimated(LoginConfirmController.newInstance(isChangePassword));
    }

    @Override
    public void setEnterButtonEnabled(boolean setEnabled) {
        mEnterButton.setEnabled(setEnabled);
    }

    /**
     * The remaining count picks the style. With tryCount 2 the dialog is metallic blue with Cancel
     * and Repeat. With tryCount 0 it is bright red with Offices and Call us. Any value at or below
     * zero counts as exhausted.
     */
    @Override
    public void showInvalidDataError(int tryCount, String errorMessage) {
        final Context context = getContext();
        final int colorId = tryCount > 0 ?  R.color.metallic_blue : R.color.bright_red;
        final int negativeButtonId = tryCount > 0 ? R.string.button_cancel : R.string.button_offices;
        AlertDialogUtils.showDialogLoginAttempts(
                context,
                tryCount,
                ContextCompat.getColor(context, colorId),
                errorMessage,
                negativeButtonId,
                (dialog, which) -> {
                    // When attempts are exhausted, this button replaces the login screen with the
                    // office locations list. Otherwise it dismisses the dialog and leaves the
                    // login screen.
                    if (tryCount <= 0) {
                        getRouter().popCurrentController();
                        pushControllerAnimated(new OfficeLocationsController());
                    } else {
                        dialog.dismiss();
                        getRouter().popCurrentController();
                    }
                },
                tryCount > 0 ? R.string.button_repeat : R.string.call_us,
                (dialog, which) -> {
                    // Acts only when attempts are exhausted, replacing this screen with the call
                    // screen. With attempts left the listener does nothing.
                    if (tryCount <= 0) {
                        getRouter().popCurrentController();
                        pushControllerAnimated(new CallController());
                    }
                },
                (dialog, keyCode, event) -> {
                    // The back key both closes the dialog and pops the screen. Returning true
                    // consumes the key so it is not handled a second time.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        getRouter().popCurrentController();
                        return true;
                    }
                    return false;
                },
                R.drawable.bg_button_dialog_attempts,
                R.color.white
        );

        // The keyboard is hidden after the dialog is requested, so it does not stay open over the
        // dialog.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void showInvalidDataError(int tryCount, int errorId) {
        showInvalidDataError(tryCount, getString(errorId));
    }

    @Override
    public void setTryCount(int tryCount) {
        // The plural form is chosen by the count and then filled with the same number. For
        // example, 3 selects the quantity string for 3 and substitutes 3 into it.
        final String format = getResources().getQuantityString(R.plurals.format_try_count, tryCount);
        mTryCountTextView.setText(String.format(format, tryCount));
    }

    @Override
    public void setBirthday(String birthDay) {
        // setText goes through the installed mask and watchers, so afterTextChanged reports this
        // value to the presenter just like typed input.
        mBirthDateInput.setText(birthDay);
    }

    @Override
    public void setPhoneText(String phoneText) {
        // Also triggers afterTextChanged. The presenter uses this to put the "+7 (" prefix into an
        // empty focused field.
        mPhoneInput.setText(phoneText);
    }

    @Override
    public void setPhoneErrorState(boolean hasError) {
        if (hasError) {
            mPhoneInputLayout.setError(getString(R.string.error_phone_number));
        } else {
            // Clears the message and also turns the error area off, so the layout no longer keeps
            // room for error text.
            mPhoneInputLayout.setError(null);
            mPhoneInputLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void setBirthdayErrorState(boolean hasError) {
        if (hasError) {
            mBirthdayInputLayout.setError(getString(R.string.error_birthday_empty));
        } else {
            // Same clearing as for the phone layout: drop the text, then disable the error area.
            mBirthdayInputLayout.setError(null);
            mBirthdayInputLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void clearEditBirthdayFocus() {
        // Moving focus to the container takes it away from the birth date field, which fires
        // onFocusChange with false and lets the presenter validate the date. requestFocusFromTouch
        // also moves focus when the device is in touch mode.
        mCloudyContainer.requestFocus();
        mCloudyContainer.requestFocusFromTouch();

        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public boolean isForgetPassword() {
        return getArgs().getBoolean(KEY_FORGET_PASSWORD, false);
    }

    private void onEnterClicked() {
        // Reads both fields at tap time rather than relying on the presenter's cached values, so
        // the presenter always gets the text that is shown.
        final String phone = String.valueOf(mPhoneInput.getText());
        final String birthDay = String.valueOf(mBirthDateInput.getText());
        mPresenter.onEnterClicked(phone, birthDay);
    }

    @Override
    public void showMainScreen() {
        setRootControllerAnimated(MainController.newInstance());
    }

    @Override
    public void onClick(View view) {
        // Enter is the only view registered through @ClickViews. The id check guards against any
        // other click reaching this listener.
        if (view.getId() == R.id.button_enter) {
            KeyboardUtils.hideKeyboard(getActivity());
            onEnterClicked();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Ignores which field changed and always sends both values plus the phone field's focus,
        // so the presenter can re-evaluate the enter button from the full state.
        final String phone = String.valueOf(mPhoneInput.getText());
        final String birthDate = String.valueOf(mBirthDateInput.getText());
        mPresenter.onInputChanged(mPhoneInput.hasFocus(), phone, birthDate);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edittext_phone:
                // The hint shows only while the field is focused and is removed on blur. The
                // mask's empty slots then stand in for it.
                if(hasFocus) {
                    KeyboardUtils.showKeyboard(mPhoneInput);
                    mPhoneInput.setHint(R.string.phone_hint);
                }
                else
                    mPhoneInput.setHint(null);
                // The presenter gets the raw field text here. It may prefill the prefix on focus
                // or flag an invalid number on blur.
                mPresenter.onPhoneFocusChange(hasFocus, mPhoneInput.getText().toString());
                break;
            case R.id.edittext_birth_date:
                if(hasFocus) {
                    KeyboardUtils.showKeyboard(mBirthDateInput);
                    mBirthDateInput.setHint(R.string.hint_birthday);
                }
                else
                    mBirthDateInput.setHint(null);
                // On blur, the presenter flags an invalid date, but only after the user has
                // entered something.
                mPresenter.onBirthdayFocusChange(hasFocus, mBirthDateInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleBack() {
        // Lets the presenter hide a progress dialog that is still showing while preferences load.
        // The base class then decides whether back is consumed.
        mPresenter.onBackPressed();
        KeyboardUtils.hideKeyboard(getActivity());
        return super.handleBack();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done key on the birth date field only clears focus and hides the keyboard; it does
        // not submit. Returning true keeps the IME from also handling it.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            clearEditBirthdayFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onCallClicked() {
        // Clears focus and the keyboard before the base call handling starts.
        clearEditBirthdayFocus();
        super.onCallClicked();
    }
}
