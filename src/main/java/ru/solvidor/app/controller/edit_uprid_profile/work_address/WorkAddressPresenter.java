/*
 * Presenter for the work-address step: start binds the form's WorkInfo to the cached address and
 * sets which fields are required, and onSaveClicked sends the address and then picks a path. The
 * standard path clears the stored auto-loan flag and opens document signing. The auto-loan path
 * subscribes to real-time SMEV events, creates an auto-loan customer and, after any delay the
 * server returns, polls the strategy and SMEV status. Real-time events and polling both end in
 * checkReceivedStatus or handleErrors, and the events, like finish, cancel the pending poll on
 * mHandler and drop both subscriptions.
 */
package ru.solvidor.app.controller.edit_uprid_profile.work_address;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.edit_uprid_profile.base_address.BaseEditAddressPresenter;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormContract;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.edit_profile.WorkInfo;
import ru.solvidor.app.model.edit_profile.addresses.AddressField;
import ru.solvidor.app.model.edit_profile.addresses.WorkAddress;
import ru.solvidor.app.model.smev.SmevError;
import ru.solvidor.app.model.smev.SmevRegistrationResult;
import ru.solvidor.app.model.smev.SmevStatus;
import ru.solvidor.app.utils.TextUtils;

public class WorkAddressPresenter extends BaseEditAddressPresenter<WorkAddressContract.View> implements WorkAddressContract.Presenter {

    /**
     * Read once in the constructor and never updated, so clearing the stored flag in
     * showNextStandardProcess does not change this instance's choice.
     */
    private boolean mIsStartAutoLoan;

    public WorkAddressPresenter(WorkAddressContract.View view) {
        super(view);
        mIsStartAutoLoan = FastMoneyApplication.getInjection().getLocalPreferences().isUpridAutoLoan();
    }

    @Override
    public void start() {
        LongForm longForm = mView.getLongForm();
        // Takes the cached or lazily created address and copies the form's WorkInfo onto it.
        mAddress = getEditProfileData();
        WorkInfo workInfo = longForm.getWorkInfo();
        mAddress.setWorkInfo(workInfo);
        // Region, street, house number and postcode are marked required only when the work info
        // says company fields are required; false leaves all four optional.
        boolean required = workInfo.isCompanyFieldsRequired();
        mView.setRequired(required, AddressField.REGION, AddressField.STREET, AddressField.HOUSE_NUMBER, AddressField.POST_CODE);

        // Runs after mAddress and the required flags are set.
        super.start();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EDIT_PROFILE_WORK_ADDRESS;
    }


    @Override
    public void onSaveClicked() {
        super.onSaveClicked();
        // Sends the view's LongForm together with the cached address, not a fresh copy.
        mUpridRepository.requestSaveWorkAddress(mView.getLongForm(), getEditProfileData(), new SmartCallback<LongForm>(mView) {
            @Override
            public void onSmartDataFetched(LongForm longForm) {
                // The returned form replaces the view's copy, so later screens receive the saved
                // data.
                mView.setLongForm(longForm);
                if (mIsStartAutoLoan) {
                    requestAutoLoanCustomer();
                } else {
                    showNextStandardProcess();
                }
            }

            @Override
            public void onSmartError(DataError error) {
                handleSaveError(error);
            }
        });
    }

    private void showNextStandardProcess() {
        // Clears the stored auto-loan flag before leaving by the signing path.
        mLocalPreferences.saveUpridAutoLoan(false);
        mView.hideProgressDialog();
        mView.showSignDocumentsScreen();
    }

    private void showNextAutoLoanProcess() {
        mView.hideProgressDialog();
        mView.pushControllerAnimated(UpridChooseCardForLoanController.newInstance());
    }

    private void requestAutoLoanCustomer() {
        // Subscriptions are made before the customer request starts, so an event delivered while
        // it runs already reaches the callbacks.
        mView.showProgressDialog();
        mRealTimeRepository.subscribeOnSmevError(mErrorRealTimeCallback);
        mRealTimeRepository.subscribeOnSmevFinished(mSmevRegistrationCallback);
        mUpridRepository.createAutoLoanCustomer(new SmartCallback<Long>(mView) {
            @Override
            public void onSmartDataFetched(Long delay) {
                // A null or zero delay goes straight to card choice; otherwise, e.g. 5000,
                // requestUpridStrategy runs 5000 ms later through mHandler unless a real-time
                // event or finish removes it first.
                if (delay == null || delay == 0) {
                    showNextAutoLoanProcess();
                } else {
                    mHandler.postDelayed(mRequestUpridStrategyRunnable, delay);
                }
            }

            @Override
            public void onSmartError(DataError error) {
                // A canceled auto loan falls back to the standard signing path; any other error is
                // shown and the progress dialog closed.
                if (error.isAutoLoanCanceled()) {
                    showNextStandardProcess();
                } else {
                    mView.showMessageAndHideProgress(error);
                }
            }
        });
    }

    /**
     * Held in a field so the same instance can be removed from mHandler by both event callbacks
     * and finish.
     */
    private final Runnable mRequestUpridStrategyRunnable = this::requestUpridStrategy;

    private void requestUpridStrategy() {
        mView.showProgressDialog();
        mUpridRepository.requestUpridStrategy(new SmartCallback<UpridStrategy>(mView) {
            @Override
            public void onSmartDataFetched(UpridStrategy strategy) {
                // A missing strategy or type is reported through onError with the default error.
                if (strategy == null || strategy.getType() == null) {
                    onError(DataError.getDefaultError());
                } else {
                    UpridStrategy.Type type = strategy.getType();
                    // The type is saved to local preferences before branching on it.
                    mLocalPreferences.setUpridStrategyType(type);
                    // NEW_CLIENT and SMEV_FORM check SMEV status, LONG_FORM counts as an error,
                    // FILLED_CLIENT goes to card choice.
                    switch (type) {
                        case NEW_CLIENT:
                        case SMEV_FORM:
                            requestSmevStatus();
                            break;
                        case LONG_FORM:
                            onError(DataError.getDefaultError());
                            break;
                        case FILLED_CLIENT:
                            showNextAutoLoanProcess();
                            break;

                    }
                }
            }

            @Override
            public void onSmartError(DataError error) {
                // Any failure of the strategy request shows the identification-unavailable
                // message.
                showServiceUnavailableDialog();
            }
        });
    }

    private void requestSmevStatus() {
        mSmevRepository.requestSmevStatus(new SmartCallback<SmevStatus>(mView) {
            @Override
            public void onSmartDataFetched(SmevStatus smevStatus) {
                checkReceivedStatus(smevStatus);
            }

            @Override
            public void onSmartError(DataError error) {
                showServiceUnavailableDialog();
            }
        });
    }

    /**
     * Shared by the polling path and the real-time finished event: CHECKED goes to card choice,
     * CHECK_ERROR inspects the error list, and any other type shows the unavailable message.
     */
    private void checkReceivedStatus(SmevStatus smevStatus) {
        mView.hideProgressDialog();
        switch (smevStatus.getType()) {
            case CHECKED:
                showNextAutoLoanProcess();
                break;
            case CHECK_ERROR:
                handleErrors(smevStatus.getErrorList());
                break;
            default:
                showServiceUnavailableDialog();
                break;
        }
    }

    private void showServiceUnavailableDialog() {
        mView.showMessageAndHideProgress(Text.from(R.string.identificaiton_service_not_available));
    }

    /**
     * The checks run in a fixed order and the first match wins: no errors goes on to card choice,
     * a canceled auto loan falls back to signing, then duplicate user, then alternative
     * registration, then wrong data, and anything else is just shown.
     */
    private void handleErrors(List<SmevError> errors) {
        if (SmevError.isNoErrors(errors)) {
            showNextAutoLoanProcess();
        } else if (SmevError.isAutoLoanCanceled(errors)) {
            showNextStandardProcess();
        } else if (SmevError.isDuplicationUserError(errors)) {
            onDuplicationUserError(TextUtils.fromTextable(errors));
        } else if (SmevError.isNeedShowAlternativeRegistration(errors)) {
            mView.hideProgressDialog();
            // Alternative registration gets requestUpridStrategy as the action to run afterwards.
            showAlternativeRegistration(false, this::requestUpridStrategy);
        } else if (SmevError.isWrongDataError(errors)) {
            // For wrong data, pressing OK opens the SMEV form in EDIT_DATA mode.
            mView.showMessageAndHideProgress(TextUtils.fromTextable(errors), Text.from(R.string.label_ok),
                    (dialogInterface, i) -> mView.pushControllerAnimated(SmevFormController.newInstance(SmevFormContract.Mode.EDIT_DATA)), false);
        } else {
            mView.showMessageAndHideProgress(TextUtils.fromTextable(errors));
        }
    }


    /**
     * Real-time finished event: it stops the pending poll and drops both subscriptions, so the
     * result is handled only by this path, then checks the status it carries.
     */
    private final Callback<SmevRegistrationResult> mSmevRegistrationCallback = new DefaultCallback<SmevRegistrationResult>() {
        @Override
        public void onDataFetched(SmevRegistrationResult result) {
            mHandler.removeCallbacks(mRequestUpridStrategyRunnable);
            mRealTimeRepository.unsubscribeOnEvent(mSmevRegistrationCallback, mErrorRealTimeCallback);
            checkReceivedStatus(result.getSmevStatus());
        }
    };

    /**
     * Real-time error event: the same cleanup as the finished event, then the error list goes
     * through handleErrors.
     */
    private final Callback<List<SmevError>> mErrorRealTimeCallback = new DefaultCallback<List<SmevError>>() {
        @Override
        public void onDataFetched(List<SmevError> errors) {
            mHandler.removeCallbacks(mRequestUpridStrategyRunnable);
            mRealTimeRepository.unsubscribeOnEvent(mSmevRegistrationCallback, mErrorRealTimeCallback);
            handleErrors(errors);
        }
    };

    /**
     * Cached address shared by start, the save request and isFilled; it is filled lazily by
     * getEditProfileData.
     */
    private WorkAddress mAddress;


    @Override
    protected WorkAddress getEditProfileData() {
        // Built on first call from the view's LongForm, or as an empty WorkAddress when the form
        // has none; later calls return the same object.
        if (mAddress == null) {
            WorkAddress workAddress = mView.getLongForm().getWorkAddress();
            mAddress = workAddress == null ? new WorkAddress() : workAddress;
        }
        return mAddress;
    }

    @Override
    protected boolean isFilled() {
        // Both the base class FIAS field check and the address's own check must pass.
        return isFiasFieldsFilled() && getEditProfileData().isFilled();
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels a scheduled strategy poll and drops the real-time subscriptions, so no callback
        // reaches the view after the screen ends.
        mHandler.removeCallbacks(mRequestUpridStrategyRunnable);
        mRealTimeRepository.unsubscribeOnEvent(mSmevRegistrationCallback, mErrorRealTimeCallback);
    }
}
