/*
 * A PIN-style password screen that passes keypad, link and bottom-menu events to its presenter and
 * applies the states the presenter asks for: existing password, create password or repeat
 * password. The creation arguments (screen type, recovery flag, inactive flag) live in the
 * controller's args bundle and are read back on demand. updateScreenType can overwrite the screen
 * type, and showHomeScreen later picks its destination from that stored value. Each show* method
 * uses view fields that are assigned in onCreate.
 */
package ru.solvidor.app.controller.password;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.PasswordKeyboardAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.call.CallController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.login.LoginController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.my_cards.CreditCardsController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.utils.AlertDialogUtils;
import ru.solvidor.app.widget.PasswordInput;
import ru.solvidor.app.widget.PasswordKeyboard;

@ContentView(R.layout.screen_password)
@ClickViews({R.id.textview_forget_password, R.id.textview_bki})
public class PasswordController extends BaseController<PasswordContract.Presenter>
		implements PasswordContract.View, PasswordKeyboardAdapter.OnKeyPressedListener,
		BottomNavigationView.OnNavigationItemSelectedListener {

	// Header text sizes: the existing-password state uses the larger one, and the create and
	// repeat states use the smaller one.
	private static final int DEFAULT_HEADER_TEXT_SIZE = 14;
	private static final int MAX_HEADER_TEXT_SIZE = 24;

	// Bundle keys written by newInstance and read by the getters below; a key that differs between
	// writer and reader silently yields the getter's default.
	private static final String KEY_FORGET_PASSWORD = "forgetPassword";
	private static final String KEY_SCREEN_TYPE = "screenType";
	private static final String KEY_INACTIVE = "inactive";

	// Defaults to SCREEN_LOAN without recovery, so a later showHomeScreen opens
	// EmptyLoanController.newInstance(false).
	public static PasswordController newInstance(boolean isInactive) {
		return PasswordController.newInstance(Notification.Action.SCREEN_LOAN, false, isInactive);
	}

	public static PasswordController newInstance(int sourceType, boolean isRecovery) {
		return PasswordController.newInstance(sourceType, isRecovery, false);
	}

	// All three values go into the args bundle, which stays the single store for them during the
	// controller's life.
	public static PasswordController newInstance(int sourceType, boolean isRecovery, boolean isInactive) {
		Bundle args = new Bundle();
		args.putInt(KEY_SCREEN_TYPE, sourceType);
		args.putBoolean(KEY_FORGET_PASSWORD, isRecovery);
		args.putBoolean(KEY_INACTIVE, isInactive);
		return new PasswordController(args);
	}

	private TextView mHeaderTextView;
	private PasswordInput mPasswordInput;
	private TextView mForgetPasswordTextView;
	private TextView mTryCountTextView;
	private TextView mBkiAgreementsTextView;
	private BottomNavigationView mBottomMenu;

	public PasswordController(Bundle args) {
		super(args);
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		mHeaderTextView = findViewById(R.id.textview_header_message);
		mPasswordInput = findViewById(R.id.passwordinput);
		mForgetPasswordTextView = findViewById(R.id.textview_forget_password);
		mTryCountTextView = findViewById(R.id.textview_try_count);
		mBkiAgreementsTextView = findViewById(R.id.textview_bki);

		PasswordKeyboard keyboard = findViewById(R.id.passwordkeyboard);
		// Keypad presses come back through onNumberPressed and onBackspacePressed and are
		// forwarded unchanged to the presenter.
		keyboard.setOnKeyPressedListener(this);

		mBottomMenu = findViewById(R.id.bottom_navigation);
		mBottomMenu.setOnNavigationItemSelectedListener(this);
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		getActionBarInterface().hideBackButton();
	}

	@Override
	protected boolean needShowActionBar() {
		return true;
	}

	@Override
	protected Boolean needShowBottomMenu() {
		return false;
	}

	@Override
	protected PasswordContract.Presenter createPresenter() {
		return new PasswordPresenter(this);
	}

	@Override
	public void updateInput(String input) {
		mPasswordInput.setText(input);
	}

	@Override
	public void setPasswordLength(int length) {
		mPasswordInput.setCharsCount(length);
	}

	@Override
	public boolean isFromInactiveState() {
		return getArgs().getBoolean(KEY_INACTIVE, false);
	}

	@Override
	public void updateScreenType(int type) {
		// Writes into the args bundle rather than a field, so the new type is what showHomeScreen
		// reads afterwards.
		getArgs().putInt(KEY_SCREEN_TYPE, type);
	}

	@Override
	public void setCallMenu(boolean data) {
		// A false value does nothing; the call menu is never hidden from here.
		if (data) {
			showCallMenu();
		}
	}

	@Override
	public boolean isForgetPassword() {
		return getArgs().getBoolean(KEY_FORGET_PASSWORD, false);
	}

	@Override
	public void showExistingPasswordState(int titleResource) {
		mHeaderTextView.setText(titleResource);
		mHeaderTextView.setTextSize(MAX_HEADER_TEXT_SIZE);

		// This state shows the forgot-password link, the bottom menu and the agreements link, and
		// it clears the title.
		mForgetPasswordTextView.setVisibility(View.VISIBLE);
		mBottomMenu.setVisibility(View.VISIBLE);
		mBkiAgreementsTextView.setVisibility(View.VISIBLE);

		setTitle("");
	}

	@Override
	public void showCreatePasswordState(boolean isRecovery) {
		mHeaderTextView.setText(R.string.label_set_app_password);
		mHeaderTextView.setTextSize(DEFAULT_HEADER_TEXT_SIZE);

		// INVISIBLE keeps the forgot-password link's layout space, while GONE removes the bottom
		// menu and the agreements link entirely.
		mForgetPasswordTextView.setVisibility(View.INVISIBLE);
		mBottomMenu.setVisibility(View.GONE);
		mBkiAgreementsTextView.setVisibility(View.GONE);

		setTitle(isRecovery ? R.string.title_recovery_password : R.string.title_enter);
	}

	@Override
	public void showRepeatPasswordState(boolean isRecovery) {
		mHeaderTextView.setText(R.string.label_repeat_password);
		mHeaderTextView.setTextSize(DEFAULT_HEADER_TEXT_SIZE);

		mForgetPasswordTextView.setVisibility(View.INVISIBLE);
		mBottomMenu.setVisibility(View.GONE);
		mBkiAgreementsTextView.setVisibility(View.GONE);

		setTitle(isRecovery ? R.string.title_recovery_password : R.string.title_enter);
	}

	@Override
	public void showHomeScreen() {
		BaseController controller;
		// Screen type selects the home controller to open
		int type = getArgs().getInt(KEY_SCREEN_TYPE);
		// For example, SCREEN_QUIZ opens EmptyLoanController.newInstance(true). A missing key
		// reads as 0 and any unmatched type leaves controller null, so no navigation happens.
		switch (type) {
			case Notification.Action.SCREEN_LOAN:
				controller = EmptyLoanController.newInstance(false);
				break;
			case Notification.Action.SCREEN_CARDS:
				controller = new CreditCardsController();
				break;
			case Notification.Action.SCREEN_QUIZ:
				controller = EmptyLoanController.newInstance(true);
				break;
			default:
				controller = null;
		}

		if (controller != null) {
			// Replacing the root drops the password screen from the back stack, unlike the push
			// calls below, which leave it underneath.
			setRootControllerAnimated(controller);
		}
	}

	@Override
	public void showMainScreen() {
		setRootControllerAnimated(MainController.newInstance());
	}

	@Override
	public void showAuthScreen() {
		pushControllerAnimated(LoginController.newInstance(true));
	}

	@Override
	public void showOfficesScreen() {
		pushControllerAnimated(new OfficeLocationsController());
	}

	@Override
	public void showCallUsScreen() {
		pushControllerAnimated(new CallController());
	}

	@Override
	public void showTryCount(int tryCount) {
		// The count both selects the plural form and fills the format argument, so 3 picks the
		// form for 3 and inserts 3.
		String result = getResources().
				getQuantityString(R.plurals.format_try_count, tryCount, tryCount);
		mTryCountTextView.setText(result);
	}

	@Override
	public void setTryCountVisibility(boolean visible) {
		mTryCountTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showBlockError() {
		// These dialog buttons push the offices and call screens directly and do not pass through
		// the presenter.
		DialogInterface.OnClickListener officesClickListener = (dialog, which) ->
				pushControllerAnimated(new OfficeLocationsController());
		DialogInterface.OnClickListener callClickListener = (dialog, which) ->
				pushControllerAnimated(new CallController());

		Context context = getContext();
		AlertDialogUtils.showDialogLoginAttempts(context, Color.TRANSPARENT,
				ContextCompat.getColor(context, R.color.bright_red), R.string.error_password_block,
				R.string.button_offices, officesClickListener, R.string.call_us,
				callClickListener, null, R.drawable.bg_button_dialog_attempts, R.color.white);
	}

	@Override
	public void onNumberPressed(int number) {
		mPresenter.onNumberPressed(number);
	}

	@Override
	public void onBackspacePressed() {
		mPresenter.onBackspacePressed();
	}

	@Override
	public void onClick(View v) {
		// Only the ids listed in ClickViews are handled here; any other view click goes to the
		// base class.
		switch (v.getId()) {
			case R.id.textview_forget_password:
				mPresenter.onForgotPasswordClicked();
				break;
			case R.id.textview_bki:
				mPresenter.requestOpenBkiAgreements();
				break;
			default:
				super.onClick(v);
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_call:
				mPresenter.onCallUsClicked();
				break;
			case R.id.action_offices:
				mPresenter.onOfficesClicked();
				break;
			case R.id.action_exit:
				mPresenter.onExitClicked();
				break;
		}
		// Returning false tells BottomNavigationView not to mark the tapped item as selected, so
		// the menu works as plain action buttons.
		return false;
	}

	@Override
	public boolean handleBack() {
		// With more than one controller on the back stack, back is reported as consumed and
		// nothing is popped. Only when this screen is alone does the base class handle it.
		if (getRouter().getBackstackSize() > 1) {
			return true;
		} else {
			return super.handleBack();
		}
	}
}
