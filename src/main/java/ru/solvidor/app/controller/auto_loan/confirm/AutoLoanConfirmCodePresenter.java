/*
 * Drives the auto-loan code confirmation. On start it begins the resend countdown, disables resend
 * and opens the keyboard a second later. An entered code is sent with the agreements and
 * application id to be signed. Success clears cached loan applications and makes the completion
 * screen the root. Failure shows the error, re-enables and clears the input, and reopens the
 * keyboard from the dialog. A resend request gets a new code and restarts the countdown, and
 * onFinish re-enables the resend button and cancels the timer.
 */
package ru.solvidor.app.controller.auto_loan.confirm;

import java.util.List;

import okhttp3.ResponseBody;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.ControllerState;
import ru.solvidor.app.controller.base_confirm.BaseConfirmPresenter;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.utils.SmsCodeUtils;

public class AutoLoanConfirmCodePresenter extends BaseConfirmPresenter<AutoLoanConfirmCodeContract.View>
        implements AutoLoanConfirmCodeContract.Presenter {

    private final List<Agreement> mAgreements;
    private final String mApplicationId;

    public AutoLoanConfirmCodePresenter(AutoLoanConfirmCodeContract.View view,
                                        List<Agreement> agreements, String applicationId) {
        super(view);
        mAgreements = agreements;
        mApplicationId = applicationId;
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.AUTO_LOAN_CONFIRM_CODE;
    }

    @Override
    public void start() {
        super.start();
        startResendCountdown();
        mView.setResendButtonEnabled(false);
        // Posted with a 1000 ms delay, so the active check skips the keyboard call if the view is
        // no longer active by then.
        mView.postDelayed(() -> {
            if (ControllerState.isViewActive(mView)) {
                mView.setKeyboardState(true);
            }
        }, 1000L);
    }

    /**
     * Resend is disabled and the countdown restarted before the network call, so the button stays
     * off until onFinish enables it again.
     */
    private void requestCode() {
        mView.setResendButtonEnabled(false);
        startResendCountdown();
        mDataRepository.getAcceptCode(new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(ResponseBody data) {
                mView.hideProgressDialog();
                SmsCodeUtils.showSmsCode(data);
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    public void onCodeEntered(String code) {
        // Input and keyboard are turned off before signing so the same code cannot be typed and
        // submitted again while the request is in flight.
        mView.setCodeInputEnabled(false);
        mView.setKeyboardState(false);
        mView.showProgressDialog();
        mAgreementsRepository.signAutoLoanAgreements(mAgreements, code, mApplicationId,
                new SmartCallback<Void>(mView) {
                    @Override
                    public void onSmartDataFetched(Void data) {
                        mView.hideProgressDialog();
                        // Cached loan applications are cleared without waiting for the result
                        // before navigating to the completion screen.
                        mDataRepository.clearLoansApplications(new DefaultCallback<>());
                        mView.setRootControllerAnimated(OperationCompleteController.newInstance(
                                OperationCompleteController.State.LOAN_QUERIED));
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        // The keyboard is reopened only from the dialog's click listener, after
                        // the user responds to the message.
                        mView.showMessageAndHideProgress(error.toText(), null, (dialog, which) ->
                                mView.setKeyboardState(true));
                        mView.setCodeInputEnabled(true);
                        // Clearing the field lets the user type a fresh code from the first
                        // position.
                        mView.setConfirmationCode("");
                    }
                });
    }

    @Override
    public void requestResendCode() {
        requestCode();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        mView.setResendButtonEnabled(true);
        cancelTimer();
    }
}
