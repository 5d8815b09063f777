/*
 * Drives the screen where the user ticks agreements and then asks for a confirmation code. The
 * constructor copies the form's agreements into an original list and, if there are any, builds a
 * display list that starts with an extra "sign all" item, which onCheckChanged keeps in step with
 * the others. Pressing "get code" runs a chain of calls in a fixed order: an optional concession
 * warning, a one-time signing of the original list, loading and caching the code channel, then
 * requesting the SMS code. For SDO the confirm screen opens at once. For BANK a status check is
 * posted for after the SMS timeout, and the real-time "waiting SMS" event set up after preferences
 * load can open the confirm screen sooner and cancel that check. finish() removes the pending
 * check and both subscriptions.
 */
package ru.solvidor.app.controller.edit_uprid_profile.documents_sign;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.ConfirmSmsController;
import ru.solvidor.app.controller.edit_uprid_profile.confirm_sms.bank.BankConfirmSmsController;
import ru.solvidor.app.controller.uprid_registration.approve_documents.ApproveDocumentsController;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormContract;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepository;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.smev.CodeChannel;
import ru.solvidor.app.model.smev.SmevCodeBody;
import ru.solvidor.app.model.smev.SmevError;
import ru.solvidor.app.model.smev.SmevStatus;
import ru.solvidor.app.utils.EventBus;
import ru.solvidor.app.utils.SmsCodeUtils;
import ru.solvidor.app.utils.TextUtils;

public class DocumentSignPresenter extends BasePresenter<DocumentSignContract.View>
        implements DocumentSignContract.Presenter {

    /**
     * Both repositories are taken from the application's injection when the presenter is built.
     */
    private final UpridRegistrationRepository mUpridRepository =
            FastMoneyApplication.getInjection().getUpridRegistrationRepository();

    private final AgreementsRepository mAgreementsRepository =
            FastMoneyApplication.getInjection().getAgreementsRepository();

    /**
     * Real-time SMEV errors go to the same handler as a CHECK_ERROR status from the delayed status
     * check.
     */
    private final Callback<List<SmevError>> mErrorRealTimeCallback = new DefaultCallback<List<SmevError>>() {
        @Override
        public void onDataFetched(List<SmevError> smevErrors) {
            onSmevError(smevErrors);
        }
    };

    /**
     * The bank signals that it waits for the SMS before the delayed status check runs. The pending
     * check is removed first so the bank confirm screen is not pushed a second time.
     */
    private final Callback<Void> mWaitingSmsCallback = new DefaultCallback<Void>() {
        @Override
        public void onDataFetched(Void item) {
            mHandler.removeCallbacks(mRequestSmevStatusRunnable);
            onRegistrationApproved(CodeChannel.BANK);
        }
    };

    /**
     * Kept in a field so postDelayed and removeCallbacks get the same instance; a new lambda at
     * each call would not match the posted one.
     */
    private final Runnable mRequestSmevStatusRunnable = () -> requestSmevStatus();

    /**
     * Shown list: the sign-all item followed by the original agreements, or empty when the form
     * has none.
     */
    private final List<Agreement> mFullList;

    private final Agreement mSignAllAgreement;

    /**
     * Only this list is signed and passed to the confirm screens, so the sign-all item never
     * leaves the presenter. It holds the same Agreement objects as mFullList, so ticks made on
     * screen apply here too.
     */
    private final List<Agreement> mOriginalList;
    /**
     * Set after a successful signing, so pressing "get code" again after a later failure skips
     * straight to the channel request.
     */
    private boolean isAgreementsSigned;
    /**
     * Cached after the first successful fetch; null means it has not been loaded yet.
     */
    private CodeChannel mCodeChannel;

    /**
     * Set only when backend settings are present; requestSmsCode reads the SMS timeout from it.
     */
    private Preferences mPreferences;

    public DocumentSignPresenter(DocumentSignContract.View view, LongForm longForm) {
        super(view);

        mSignAllAgreement = new Agreement("signAllAgreement", Agreement.Type.SIGN_ALL, false);

        mFullList = new ArrayList<>();
        mOriginalList = new ArrayList<>();
        mOriginalList.addAll(longForm.getAgreementList());

        // The "sign all" item is shown only when there is something to sign
        if (!mOriginalList.isEmpty()) {
            mFullList.add(mSignAllAgreement);
            mFullList.addAll(mOriginalList);
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EDIT_PROFILE_DOCUMENTS;
    }

    @Override
    public void start() {
        super.start();
        mView.setAgreements(mFullList);
        // The send button follows isAllRequiredApproved, so optional agreements may stay unticked.
        mView.setSendButtonEnabled(Agreement.isAllRequiredApproved(mFullList));
        // The real-time subscriptions wait for preferences, see onPreferencesLoaded.
        loadPreferences();
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        // Without backend settings the error path runs, nothing is subscribed and mPreferences
        // stays null.
        if (!preferences.hasBackendSettings()) {
            onPreferencesLoadError();
            return;
        }

        mPreferences = preferences;
        subscribeEvents();
    }

    private void subscribeEvents() {
        mRealTimeRepository.subscribeOnSmevError(mErrorRealTimeCallback);
        mRealTimeRepository.subscribeOnSmevWaitSms(mWaitingSmsCallback);
    }

    @Override
    public void onGetCodePressed() {
        signAgreements(true);
    }

    @Override
    public void onCheckChanged(Agreement agreement, boolean isChecked) {
        // Ticking the sign-all row sets every entry, itself included, to the same state.
        if (agreement.equals(mSignAllAgreement)) {
            for (Agreement a : mFullList) {
                a.setApproved(isChecked);
            }
        } else {
            agreement.setApproved(isChecked);
            boolean isAllChecked = Agreement.isAllApproved(mFullList);
            // In all other cases the sign-all row mirrors isAllApproved over the shown list.
            mSignAllAgreement.setApproved(isAllChecked);
        }

        // The whole list is sent again so the sign-all row is redrawn along with the tapped item.
        mView.setAgreements(mFullList);
        mView.setSendButtonEnabled(Agreement.isAllRequiredApproved(mFullList));
    }

    /**
     * With false the concession check is skipped. The decline branch uses this so the dialog is
     * not shown again.
     */
    private void signAgreements(boolean showConcessionWarning) {
        if (showConcessionWarning) {
            final Agreement concessionAgreement =
                    Agreement.getFirstAgreement(mFullList, Agreement.Type.LOAN_CONCESSION, false);
            // For example, with an unticked concession a dialog opens. Confirm ticks it through
            // onCheckChanged, which also updates sign-all and the button, then re-enters with true
            // and now passes this check. Decline re-enters with false and signs without it.
            if (concessionAgreement != null && !concessionAgreement.isApproved()) {
                mView.show2wayChooserDialog(null, Text.from(R.string.message_concession_warning),
                        Text.from(R.string.button_concession_confirm), (dialog, which) -> {
                            onCheckChanged(concessionAgreement, true);
                            signAgreements(true);

                        }, Text.from(R.string.button_concession_decline), (dialog, which) -> {
                            signAgreements(false);
                        });
                return;
            }
        }
        // Signing is skipped when there is nothing to sign or it already succeeded. In both cases
        // the flow goes on to the code channel.
        if (!mOriginalList.isEmpty() && !isAgreementsSigned) {
            mView.showProgressDialog();
            mAgreementsRepository.signCommonAgreements(mOriginalList, new SmartCallback<Void>(mView) {
                @Override
                public void onSmartDataFetched(Void empty) {
                    isAgreementsSigned = true;
                    requestCurrentCodeChannel();
                }

                @Override
                public void onSmartError(DataError error) {
                    mView.showMessageAndHideProgress(error);
                }
            });
        } else {
            requestCurrentCodeChannel();
        }
    }

    private void requestCurrentCodeChannel() {
        // A cached channel avoids a second network call on later presses.
        if (mCodeChannel != null) {
            onCodeChannelLoaded(mCodeChannel);
        } else {
            mView.showProgressDialog();
            mUpridRepository.requestCodeChannel(new SmartCallback<CodeChannel>(mView) {
                @Override
                public void onSmartDataFetched(CodeChannel codeChannel) {
                    mCodeChannel = codeChannel;
                    onCodeChannelLoaded(mCodeChannel);
                }

                @Override
                public void onSmartError(DataError error) {
                    mView.showMessageAndHideProgress(error);
                }
            });
        }
    }

    private void onCodeChannelLoaded(CodeChannel codeChannel) {
        // Null or SDO requests the code at once. Any other channel also needs
        // isRegistrationAvailable, or else the time-limit message is shown.
        if (codeChannel == null || codeChannel == CodeChannel.SDO) {
            requestSmsCode();
        } else {
            final boolean isRegistrationAvailable = mUpridRepository.isRegistrationAvailable();
            if (isRegistrationAvailable) {
                requestSmsCode();
            } else {
                mView.showMessageAndHideProgress(Text.from(R.string.smev_time_limit_error));
            }
        }
    }

    private void requestSmsCode() {
        mView.showProgressDialog();
        EventBus.getDefault().removeAllStickyEvents();
        mUpridRepository.requestSmsCode(new SmartCallback<SmevCodeBody>(mView) {
            @Override
            public void onSmartDataFetched(SmevCodeBody item) {
                final CodeChannel currentChannel = item.getChannel();
                // For SDO the confirm screen opens now. For BANK the progress dialog stays up
                // until the status check or the waiting-SMS event hides it. Other channels only
                // show the code.
                switch (currentChannel) {
                    case SDO:
                        onRegistrationApproved(currentChannel);
                        break;
                    case BANK:
                        // Check the SMEV status once the SMS timeout has passed
                        mHandler.postDelayed(mRequestSmevStatusRunnable,
                                item.getSmsTimeoutInMillis(mPreferences));
                        break;

                }
                // This runs after the switch for every channel.
                SmsCodeUtils.showSmsCode(item.getCode());
            }

            @Override
            public void onSmartError(DataError error) {
                // When SMEV is not available, confirming the message replaces the root with the
                // approve-documents screen. Other errors are only shown.
                if (error.isSmevNotAvailableError()) {
                    mView.showMessageAndHideProgress(error.toText(), Text.from(R.string.label_ok), (dialog, which) -> {
                        mView.setRootControllerAnimated(ApproveDocumentsController.newInstance());
                    }, false);
                } else {
                    mView.showMessageAndHideProgress(error);
                }
            }
        });
    }

    private void requestSmevStatus() {
        mSmevRepository.requestSmevStatus(new SmartCallback<SmevStatus>(mView) {
            @Override
            public void onSmartDataFetched(SmevStatus item) {
                // Hides the progress dialog that has stayed up since requestSmsCode.
                mView.hideProgressDialog();
                switch (item.getType()) {
                    // Both statuses count as ready for bank confirmation, the same as the
                    // real-time waiting-SMS event.
                    case SMS_SENDED:
                    case WAITING_SMS_CONFIRM:
                        onRegistrationApproved(CodeChannel.BANK);
                        break;
                    case CHECK_ERROR:
                        onSmevError(item.getErrorList());
                        break;
                    // Any other status ends the flow with a generic "service not available"
                    // message. A failed request shows the same message.
                    default:
                        mView.showMessageAndHideProgress(Text.from(R.string.identificaiton_service_not_available));
                        break;
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(Text.from(R.string.identificaiton_service_not_available));
            }
        });
    }

    private void onRegistrationApproved(CodeChannel codeChannel) {
        mView.hideProgressDialog();
        ConfirmSmsController controller = null;
        // BANK and SDO each get their own confirm controller. Both receive the original list,
        // without the sign-all item.
        switch (codeChannel) {
            case BANK:
                controller = BankConfirmSmsController.newInstance(mOriginalList);
                break;
            case SDO:
                controller = ConfirmSmsController.newInstance(mOriginalList);
                break;
        }
        mView.pushControllerAnimated(controller);
    }

    private void onSmevError(List<SmevError> errorList) {
        // For wrong-data errors, pressing OK opens the SMEV form in edit mode so the data can be
        // corrected. Other errors are only listed.
        if (SmevError.isWrongDataError(errorList)) {
            mView.showMessageAndHideProgress(
                    TextUtils.fromTextable(errorList),
                    Text.from(R.string.label_ok),
                    (dialog, which) -> {
                        mView.pushControllerAnimated(SmevFormController.newInstance(SmevFormContract.Mode.EDIT_DATA));
                    }, false);
        } else {
            mView.showMessageAndHideProgress(TextUtils.fromTextable(errorList));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the delayed status check and the real-time callbacks from reaching the view after
        // the screen is finished.
        mHandler.removeCallbacks(mRequestSmevStatusRunnable);
        mRealTimeRepository.unsubscribeOnEvent(mErrorRealTimeCallback, mWaitingSmsCallback);
    }
}
