/*
 * Extends SMS confirmation with a wait for the registration outcome. After a code is accepted, a
 * progress dialog shows and a delayed runnable asks for the uprid strategy once the returned
 * timeout has passed. Real-time SMEV error and finished events, subscribed once preferences load,
 * cancel that runnable and are handled directly. The strategy chooses between fetching the SMEV
 * status, failing, or going straight to card choice. Statuses and error lists converge on
 * handleErrors or the service-unavailable dialog, and finish removes the pending runnable and both
 * subscriptions.
 */
package ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.bank;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.ConfirmSmsContract;
import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.ConfirmSmsPresenter;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormContract;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.smev.SmevError;
import ru.solvidor.app.model.smev.SmevRegistrationResult;
import ru.solvidor.app.model.smev.SmevStatus;
import ru.solvidor.app.utils.TextUtils;

public class BankConfirmSmsPresenter extends ConfirmSmsPresenter implements BankConfirmSmsContract.Presenter {

    /**
     * A single shared instance, so that removeCallbacks can cancel exactly the posting made by
     * onCodeChecked.
     */
    private final Runnable mRequestUpridStrategyRunnable = BankConfirmSmsPresenter.this::requestUpridStrategy;

    private final Callback<List<SmevError>> mErrorRealTimeCallback = new DefaultCallback<List<SmevError>>() {
        @Override
        public void onDataFetched(List<SmevError> errors) {
            // A real-time event cancels the delayed poll, so its outcome is not handled a second
            // time by requestUpridStrategy.
            mHandler.removeCallbacks(mRequestUpridStrategyRunnable);
            handleErrors(errors);
        }
    };

    private final Callback<SmevRegistrationResult> mSmevRegistrationCallback = new DefaultCallback<SmevRegistrationResult>() {
        @Override
        public void onDataFetched(SmevRegistrationResult result) {
            mHandler.removeCallbacks(mRequestUpridStrategyRunnable);
            checkReceivedStatus(result.getSmevStatus());
        }
    };

    public BankConfirmSmsPresenter(ConfirmSmsContract.View view, List<Agreement> agreements) {
        super(view, agreements);
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        super.onPreferencesLoaded(preferences);

        // Subscriptions are made after the parent's handling and are released in finish.
        mRealTimeRepository.subscribeOnSmevError(mErrorRealTimeCallback);
        mRealTimeRepository.subscribeOnSmevFinished(mSmevRegistrationCallback);
    }

    @Override
    public void onCodeEntered(String code) {
        super.onCodeEntered(code);
        // A new code attempt cancels any poll still pending from an earlier accepted code.
        mHandler.removeCallbacks(mRequestUpridStrategyRunnable);
    }

    @Override
    protected void onCodeChecked(long timeoutInMillis) {
        // Example: a timeout of 30000 ms delays requestUpridStrategy by thirty seconds, unless an
        // SMEV event or a new code cancels it first.
        mView.showProgressDialog();
        mHandler.postDelayed(mRequestUpridStrategyRunnable, timeoutInMillis);
    }

    private void requestUpridStrategy() {
        mUpridRepository.requestUpridStrategy(new SmartCallback<UpridStrategy>(mView) {
            @Override
            public void onSmartDataFetched(UpridStrategy upridStrategy) {
                // A missing strategy or type is routed to the callback's onError with the default
                // error.
                if (upridStrategy == null || upridStrategy.getType() == null) {
                    onError(DataError.getDefaultError());
                } else {
                    UpridStrategy.Type type = upridStrategy.getType();
                    // Stored before branching, so it is saved for every type, including LONG_FORM,
                    // which then fails.
                    mLocalPreferences.setUpridStrategyType(type);
                    switch (type) {
                        // These types still depend on the SMEV result, so the status is fetched
                        // instead of navigating.
                        case SMEV_FORM:
                        case NEW_CLIENT:
                            requestSmevStatus();
                            break;
                        case LONG_FORM:
                            onError(DataError.getDefaultError());
                            break;
                        case FILLED_CLIENT:
                            mView.hideProgressDialog();
                            mView.setRootControllerAnimated(UpridChooseCardForLoanController.newInstance());
                            break;
                    }
                }
            }

            @Override
            public void onSmartError(DataError error) {
                // A repository error here ends in the dialog that closes this screen.
                showServiceUnavailableDialog();
            }
        });
    }

    private void requestSmevStatus() {
        mSmevRepository.requestSmevStatus(new SmartCallback<SmevStatus>(mView) {

            @Override
            public void onSmartDataFetched(SmevStatus status) {
                checkReceivedStatus(status);
            }

            @Override
            public void onSmartError(DataError error) {
                showServiceUnavailableDialog();
            }
        });
    }

    private void checkReceivedStatus(SmevStatus smevStatus) {
        mView.hideProgressDialog();
        // CHECKED navigates to card choice, CHECK_ERROR goes through the shared error handling,
        // and any other status closes the screen through the dialog.
        switch (smevStatus.getType()) {
            case CHECKED:
                mView.hideProgressDialog();
                mView.setRootControllerAnimated(UpridChooseCardForLoanController.newInstance());
                break;
            case CHECK_ERROR:
                List<SmevError> errorList = smevStatus.getErrorList();
                handleErrors(errorList);
                break;
            default:
                showServiceUnavailableDialog();
                break;
        }
    }

    private void showServiceUnavailableDialog() {
        mView.setConfirmationCode("");
        // Clears the code, then shows the service-unavailable message; its OK action pops this
        // controller.
        mView.showMessageAndHideProgress(Text.from(R.string.identificaiton_service_not_available),
                Text.from(mView.getString(R.string.label_ok)),
                (dialog, which) -> {
                    mView.popCurrentController();
                }, false);
    }

    private void handleErrors(List<SmevError> errors) {
        // Checks run in order. When isNoErrors holds, the flow continues exactly as for a CHECKED
        // status.
        if (SmevError.isNoErrors(errors)) {
            mView.hideProgressDialog();
            mView.setRootControllerAnimated(UpridChooseCardForLoanController.newInstance());
        } else if (SmevError.isDuplicationUserError(errors)) {
            onDuplicationUserError(TextUtils.fromTextable(errors));
        } else if (SmevError.isSmsCodeError(errors)) {
            onSmsCodeError();
        } else if (SmevError.isNeedShowAlternativeRegistration(errors)) {
            mView.hideProgressDialog();
            mView.setConfirmationCode("");
            // Passes onCodeChecked, so continuing after alternative registration runs this class's
            // override, which schedules the strategy poll again.
            showAlternativeRegistration(true, this::onCodeChecked);
        } else if (SmevError.isWrongDataError(errors)) {
            mView.showMessageAndHideProgress(TextUtils.fromTextable(errors),
                    Text.from(R.string.label_ok),
                    (dialog, which) -> {
                        // Wrong data: after OK, this screen is replaced by the SMEV form in edit
                        // mode so the data can be corrected.
                        mView.popAndShow(SmevFormController.newInstance(SmevFormContract.Mode.EDIT_DATA));
                    }, false);
        } else {
            // Any other error shows its messages with a null button label and pops this screen
            // from the dialog action.
            mView.showMessageAndHideProgress(TextUtils.fromTextable(errors),
                    null,
                    (dialog, which) -> {
                        mView.popCurrentController();
                    }, false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling the pending poll and unsubscribing stops callbacks from reaching a finished
        // view.
        mHandler.removeCallbacks(mRequestUpridStrategyRunnable);
        mRealTimeRepository.unsubscribeOnEvent(mSmevRegistrationCallback, mErrorRealTimeCallback);
    }
}
