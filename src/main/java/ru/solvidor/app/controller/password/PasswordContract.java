/*
 * The password screen's MVP contract: a View that the presenter drives through screen states,
 * navigation targets and try-count display, and a Presenter that receives keypad digits, backspace
 * and menu or link taps from the View.
 */
package ru.solvidor.app.controller.password;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;

public interface PasswordContract {

	interface View extends BaseView<Presenter> {
		void showExistingPasswordState(int titleResource);

		void showRepeatPasswordState(boolean isRecovery);

		void showCreatePasswordState(boolean isRecovery);

		void showHomeScreen();

		void showMainScreen();

		void showAuthScreen();

		void showOfficesScreen();

		void showCallUsScreen();

		void showTryCount(int tryCount);

		void setTryCountVisibility(boolean visible);

		/**
		 * Reports the recovery flag and the inactive flag that the screen was created with, so the
		 * presenter can decide which state to show first.
		 */
		boolean isForgetPassword();

		boolean isFromInactiveState();

		void setPasswordLength(int length);

		void updateScreenType(int screenType);

		void setCallMenu(boolean data);

		void updateInput(String input);

		void showBlockError();
	}

	interface Presenter extends IBasePresenter {
		void onNumberPressed(int keyValue);

		void onBackspacePressed();

		void onExitClicked();

		void onForgotPasswordClicked();

		void onOfficesClicked();

		void onCallUsClicked();
	}
}
