/*
 * Runs the PIN screen for a five-digit code, in one of two modes chosen from the loaded
 * preferences: creating a code (enter, check it against the birth date, then repeat it) or
 * checking an existing code against the stored one with a limited number of tries. Digits and the
 * first entry are kept in presenter fields; `start` must deliver preferences through
 * `onPreferencesLoaded` before keypresses are evaluated, because every check reads `mPreferences`.
 * A mismatch on an existing code uses up a try and can block the user through the backend. On
 * success a chain of requests (user, loans or application, strategy, SMEV status, long form) picks
 * which screen or stack of screens becomes the root.
 */
package ru.solvidor.app.controller.password;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garmevex.libs.omegatypes.Text;

import java.util.Date;

import okhttp3.ResponseBody;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.backend.api.UserApi;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.auto_loan.documents.AutoLoanDocumentSignController;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanController;
import ru.solvidor.app.controller.home.existing_loan.application.ApplicationLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.credit_holiday.CreditHolidayLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.installment.InstallmentDetailedLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.uprid_registration.approve_documents.ApproveDocumentsController;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.Injection;
import ru.solvidor.app.data.LoanRetriever;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.smev.SmevRepository;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.User;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.application_loan.LoanCondition;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.smev.SmevStatus;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.PasswordUtils;

public class PasswordPresenter extends BasePresenter<PasswordContract.View> implements PasswordContract.Presenter {

    private static final String TAG = PasswordPresenter.class.getSimpleName();
    /**
     * Number of digits in the code: keypresses stop adding digits at this length, and a code is
     * evaluated only when exactly this many have been typed.
     */
    private static final int PASSWORD_LENGTH = 5;
    /**
     * Delay in milliseconds before the view is redrawn after the input is reset, so the last dot
     * stays visible for a moment.
     */
    private static final long CHANGE_STATE_DELAY = 500;

    private final Injection mInjection;
    private final DataRepository mDataRepository;

    private final UpridRegistrationRepository mUpridRepository;
    private final SmevRepository mSmevRepository;
    private final LoanRetriever mLoanRetriever;

    /**
     * Stays null until `onPreferencesLoaded` runs; `start` uses that null to choose between
     * loading and reusing them.
     */
    private Preferences mPreferences;
    /**
     * Copied from `isAuthorized()`: true means checking an existing code, false means creating
     * one.
     */
    private boolean mHasPassword;
    /**
     * Empty while the first entry of a new code is still being typed; holds that entry while the
     * user repeats it.
     */
    private String mFirstEnteredPassword;
    /**
     * Digits typed so far, from zero to `PASSWORD_LENGTH` characters.
     */
    private String mCurrentPassword;

    /**
     * Passed to `PasswordUtils.isPasswordSuitable` when a new code is judged.
     */
    private Date mBirthDate;

    /**
     * Gets each repository from the application's injection object. Both strings start empty, so
     * `setupView` begins in the create or verify state and never in the repeat state.
     */
    public PasswordPresenter(PasswordContract.View view) {
        super(view);
        mInjection = FastMoneyApplication.getInjection();
        mDataRepository = mInjection.getDataRepository();
        mUpridRepository = mInjection.getUpridRegistrationRepository();
        mSmevRepository = mInjection.getSmevRepository();
        mLoanRetriever = mInjection.getLoanRetriever();
        mFirstEnteredPassword = mCurrentPassword = "";
    }

    @Override
    public void start() {
        super.start();
        LocalPreferences localPreferences = FastMoneyApplication.getInjection().getLocalPreferences();
        if (mPreferences == null) {
            loadPreferences(!localPreferences.isAuthorized());
        } else {
            onPreferencesLoaded(mPreferences);
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.PASSWORD;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferences = preferences;
        mBirthDate = mPreferences.getBirthDate();
        mHasPassword = mPreferences.isAuthorized();
        mView.setCallMenu(!mHasPassword);
        mView.setPasswordLength(PASSWORD_LENGTH);
        mView.updateInput(mCurrentPassword);
        setupView();
    }

    /**
     * Chooses one of three states: verify with a visible try counter, create when no first entry
     * is held, or repeat when one is.
     */
    private void setupView() {
        if (mHasPassword) {
            mView.showExistingPasswordState(DateUtils.getTimeOfDayText());
            mView.setTryCountVisibility(true);
            updateTryCount();
        } else {
            if (TextUtils.isEmpty(mFirstEnteredPassword)) {
                mView.showCreatePasswordState(mView.isForgetPassword());
                mView.setTryCountVisibility(false);
            } else {
                mView.showRepeatPasswordState(mView.isForgetPassword());
                mView.setTryCountVisibility(false);
            }
        }
    }

    private void updateTryCount() {
        // The counter appears only once backend settings are present. When a block is needed it
        // shows 0 rather than the stored count.
        if (mPreferences.hasBackendSettings()) {
            int tryCount = mPreferences.needBlock() ? 0 : mPreferences.getPasswordTryCount();
            mView.showTryCount(tryCount);
        }
    }

    @Override
    public void onNumberPressed(int number) {
        if (mCurrentPassword.length() < PASSWORD_LENGTH) {
            mCurrentPassword += number;
            mView.updateInput(mCurrentPassword);
        }
        checkPasswordState();
    }

    private void checkPasswordState() {
        // Nothing happens until the fifth digit. In create mode, a suitable first entry "13579"
        // starts the repeat; then "13579" matches, while "13570" counts as a mismatch.
        if (mCurrentPassword.length() != PASSWORD_LENGTH) {
            return;
        }
        if (mHasPassword) {
            checkPassword();
        } else {
            if (TextUtils.isEmpty(mFirstEnteredPassword)) {
                if (PasswordUtils.isPasswordSuitable(mBirthDate, mCurrentPassword)) {
                    startRepeatingPassword();
                } else {
                    onPasswordNotSuitable();
                }
            } else {
                if (mCurrentPassword.equals(mFirstEnteredPassword)) {
                    onPasswordsMatch();
                } else {
                    onPasswordsMismatch();
                }
            }
        }
    }

    private void checkPassword() {
        // Guards run in this order: no network, no backend settings, block needed. Each one clears
        // the input and returns before the code is compared, so even a locally stored code is not
        // checked while offline or blocked.
        if (!mView.isNetworkConnected()) {
            clearPassword();
            mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
            return;
        } else if (!mPreferences.hasBackendSettings()) {
            onPreferencesLoadError();
            clearPassword();
            return;
        } else if (mPreferences.needBlock()) {
            mView.showBlockError();
            clearPassword();
            return;
        }
        // The entered code is compared with the stored one by the preferences object.
        if (mPreferences.checkPassword(mCurrentPassword)) {
            onPasswordsMatch();
        } else {
            onPasswordsMismatch();
        }
    }

    @Override
    public void onBackspacePressed() {
        // Pressing backspace on empty input does nothing. Only the current entry is shortened; a
        // held first entry is kept, so during the repeat step backspace edits only the repeat.
        if (mCurrentPassword.length() == 0) {
            return;
        }
        mCurrentPassword = mCurrentPassword.substring(0, mCurrentPassword.length() - 1);
        mView.updateInput(mCurrentPassword);
    }

    @Override
    public void onForgotPasswordClicked() {
        mView.showAuthScreen();
    }

    @Override
    public void onOfficesClicked() {
        mView.showOfficesScreen();
    }

    @Override
    public void onCallUsClicked() {
        mView.showCallUsScreen();
    }

    @Override
    public void onExitClicked() {
        mView.showMessageAndHideProgress(Text.from(R.string.escape_confirm), Text.from(R.string.yes), (dialog, which) -> {
            onExitConfirmed();
        }, Text.from(R.string.cancel), null);
    }

    private void onExitConfirmed() {
        // Local user data and the push token are cleared before the database wipe. The main screen
        // appears once the wipe finishes, whether or not it succeeds.
        mPreferences.clearUserData();
        FastMoneyApplication.getInjection()
                .getDeviceData()
                .resetFirebaseToken();
        mDataRepository.clearDataBase(new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void aVoid) {
                mView.showMainScreen();
            }

            @Override
            public void onSmartError(DataError dataError) {
                mView.showMainScreen();
            }
        });
    }

    private void startRepeatingPassword() {
        // The first entry is kept for comparison. The view shows the repeat entry only after the
        // delay, so the fifth dot stays visible briefly before the repeat prompt.
        mFirstEnteredPassword = mCurrentPassword;
        mCurrentPassword = "";
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, not when it is posted, so digits typed
                // during the delay are shown here.
                mView.updateInput(mCurrentPassword);
                mView.showRepeatPasswordState(mView.isForgetPassword());
            }
        }, CHANGE_STATE_DELAY);
    }

    /**
     * Both entries are discarded, and the user goes back to the first step of creation with a
     * weak-code message.
     */
    private void onPasswordNotSuitable() {
        mFirstEnteredPassword = mCurrentPassword = "";
        mView.updateInput(mCurrentPassword);
        mView.showCreatePasswordState(mView.isForgetPassword());
        mView.showMessageAndHideProgress(Text.from(R.string.label_weak_password));
    }

    private void onPasswordsMismatch() {
        // While creating, `clearPassword` also drops the first entry, so the user restarts from
        // the first step. While verifying, one try is used up instead.
        clearPassword();
        if (!mHasPassword) {
            mView.showCreatePasswordState(mView.isForgetPassword());
            mView.showMessageAndHideProgress(Text.from(R.string.label_passwords_missmatch));
        } else {
            decreasePasswordEnterCount();
        }
    }

    private void decreasePasswordEnterCount() {
        // `decreasePasswordEnterTryCount` reports whether the user must now be blocked. If so, the
        // block error is shown and the backend is asked to block the user. Either way
        // `updateTryCount` runs at once, before that request answers.
        boolean needBlock = mPreferences.decreasePasswordEnterTryCount();
        if (needBlock) {
            mView.showBlockError();
            FastMoneyApplication.getInjection()
                    .createApiClass(UserApi.class)
                    .blockUser()
                    .request(new SmartCallback<ResponseBody>(mView) {
                        @Override
                        public void onSmartDataFetched(ResponseBody responseBody) {
                            // After the backend confirms the block, the local counter is reset and
                            // preferences are reloaded with true, so the screen is rebuilt from
                            // fresh state.
                            mPreferences.resetPasswordEnterTryCount(-1);
                            loadPreferences(true);
                        }

                        @Override
                        public void onSmartError(DataError dataError) {
                            // When the block request fails, the error dialog's button still
                            // reloads preferences, so the screen does not stay on stale settings.
                            mView.showMessageAndHideProgress(Text.from(R.string.error_connection), null, (dialog, which) -> {
                                loadPreferences(true);
                            }, false);
                        }
                    });
        } else {
            mView.showMessageAndHideProgress(Text.from(R.string.label_local_passwords_missmatch));
        }
        updateTryCount();
    }

    /**
     * Both the current and the first entry are emptied. The display update is deferred, so the
     * full row of dots stays visible for a moment before it clears.
     */
    private void clearPassword() {
        mCurrentPassword = mFirstEnteredPassword = "";
        mView.postDelayed(() -> {
            // The fields were reset right away, so digits typed during the 500 ms delay count
            // toward the next attempt. The display shows whatever is held now; keypresses evaluate
            // a full code themselves.
            mView.updateInput(mCurrentPassword);
        }, CHANGE_STATE_DELAY);
    }

    private void onPasswordsMatch() {
        // A correct existing code resets the tries to the backend maximum, while a confirmed new
        // code is saved. After that, the push token is sent and the refinance dialog is flagged.
        if (mHasPassword) {
            mPreferences.resetPasswordEnterTryCount(mPreferences.getMaxPasswordTryCount());
        } else {
            mPreferences.savePassword(mCurrentPassword);
        }
        mDataRepository.sendPushToken();

        mPreferences.setNeedShowRefinanceDialog(true);
        // Unless the screen came from the inactive state or the stored identify type is new, UPRID
        // or full SDO, the user goes straight home. Otherwise the user profile is fetched to
        // decide where to go.
        boolean bothStatesSwitch = !mView.isFromInactiveState()
                && !IdentifyType.isNewOrUpridOrFullSdoUser(mPreferences.getIdentifyType());
        if (bothStatesSwitch) {
            mView.postDelayed(() -> mView.showHomeScreen(), 10);
        } else {
            requestUser();
        }
    }

    private void requestUser() {
        // The progress dialog stays up through the later requests. Each branch that ends on a
        // screen hides it itself.
        mView.showProgressDialog();
        mUserRepository.getUserData(new SmartCallback<User>(mView) {
            @Override
            public void onSmartDataFetched(User user) {
                // Tags Crashlytics reports with the user's id and stores the strategy and identify
                // type for later use.
                FirebaseCrashlytics.getInstance().setUserId(user.getId());
                UpridStrategy.Type upridType = user.getUpridStrategy();
                mPreferences.setUpridStrategyType(upridType);
                IdentifyType identifyType = user.getIdentifyType();
                mPreferences.setIdentifyType(identifyType);

                // A user with no identify type skips the loan lookup and goes straight to the SMEV
                // status check.
                if (identifyType == null) {
                    requestSmevStatus();
                    return;
                }
                // UPRID and full SDO users go on to the loan lookup and full ID users go home. Any
                // other value throws inside the callback.
                switch (identifyType) {
                    case UPRID:
                    case FULL_SDO: {
                        requestLoans();
                        break;
                    }
                    case FULL_ID: {
                        mView.hideProgressDialog();
                        mView.showHomeScreen();
                        break;
                    }
                    default: {
                        throw new IllegalArgumentException("Unknown identifyType = " + identifyType);
                    }
                }
            }

            @Override
            public void onSmartError(DataError dataError) {
                onLoadError(dataError);
            }
        });
    }

    private void requestLoans() {
        mLoanRetriever.getLoanOrApplication(new SmartCallback<LoanCondition>(mView) {
            @Override
            public void onSmartDataFetched(LoanCondition loanCondition) {
                // Only a loan whose status is neither NONE nor CLOSED opens a loan screen. Any
                // other loan falls through to the SMEV status check.
                switch (loanCondition.getCondition()) {
                    case LOAN: {
                        Loan loan = loanCondition.getLoan();
                        int loanStatus = loan.getStatus();
                        if (loanStatus != Loan.Status.NONE && loanStatus != Loan.Status.CLOSED) {
                            mView.hideProgressDialog();
                            BaseExistingLoanController controller = null;
                            // An active credit holiday takes precedence over the program type in
                            // choosing the loan screen.
                            if (loan.isCreditHolidayActive()) {
                                controller = CreditHolidayLoanController.newInstance(loan);
                            } else {
                                switch (loan.getProgramType()) {
                                    case PDL:
                                        controller = PdlDetailedLoanController.newInstance(loan, false);
                                        break;
                                    case INSTALLMENT:
                                        controller = InstallmentDetailedLoanController.newInstance(loan, false);
                                        break;
                                }
                            }
                            mView.setRootControllerAnimated(controller);
                            break;
                        }
                        requestSmevStatus();
                        break;
                    }
                    case APPLICATION: {
                        ApplicationLoan applicationLoan = loanCondition.getApplicationLoan();
                        int status = applicationLoan.getStatus();
                        // Empty, failed or self-refused applications are treated as no application
                        // and lead to the strategy request.
                        if (status == ApplicationLoan.Status.NONE
                                || status == ApplicationLoan.Status.FAILURE
                                || status == ApplicationLoan.Status.REFUSED_HIMSELF) {
                            requestUpridStrategy();
                            break;
                        } else if (status == ApplicationLoan.Status.ON_APPROVAL
                                && applicationLoan.isAutoLoan() && !applicationLoan.isSignAutoLoanDocs()) {
                            mView.hideProgressDialog();
                            // Details of an approved auto loan whose documents are still unsigned
                            // are saved locally. A null term is stored as -1, and the amount is
                            // narrowed to int, dropping any fractional part.
                            mLocalPreferences.saveUpridTransferDays(applicationLoan.getTerm() != null ? applicationLoan.getTerm().intValue() : -1);
                            mLocalPreferences.saveUpridAutoLoan(applicationLoan.isAutoLoan());
                            mLocalPreferences.saveUpridTransferSum((int) applicationLoan.getAmount());
                            NewLoanController newLoanController = NewLoanController.newInstance(applicationLoan);
                            UpridChooseCardForLoanController upridChooseCardForLoanController = UpridChooseCardForLoanController.newInstance(applicationLoan);
                            AutoLoanDocumentSignController loanDocumentSignController = AutoLoanDocumentSignController.newInstance(applicationLoan.getId(), false);
                            // Three controllers become the root in the order new loan, card
                            // choice, document signing.
                            mView.setRootControllersAnimated(newLoanController, upridChooseCardForLoanController, loanDocumentSignController);
                        } else {
                            // Any other application status opens the application screen.
                            mView.hideProgressDialog();
                            mView.setRootControllerAnimated(ApplicationLoanController.newInstance(applicationLoan, false));
                        }
                        break;
                    }
                    // Any condition other than LOAN or APPLICATION is handled like having no loan.
                    default: {
                        requestUpridStrategy();
                        break;
                    }
                }
            }

            @Override
            public void onSmartError(DataError dataError) {
                onLoadError(dataError);
            }
        }, true);
    }

    private void requestUpridStrategy() {
        mView.showProgressDialog();
        mUpridRepository.requestUpridStrategy(new SmartCallback<UpridStrategy>(mView) {
            @Override
            public void onSmartDataFetched(UpridStrategy upridStrategy) {
                // A null response or a null type defaults to NEW_CLIENT, and the resolved type is
                // saved before branching.
                UpridStrategy.Type type = UpridStrategy.Type.NEW_CLIENT;
                if (upridStrategy != null && upridStrategy.getType() != null) {
                    type = upridStrategy.getType();
                }
                mPreferences.setUpridStrategyType(type);
                switch (type) {
                    // A filled client goes to the empty-loan screen, new and SMEV-form clients go
                    // to the SMEV status check, and a long-form client gets the long form without
                    // the SMEV back stack.
                    case FILLED_CLIENT: {
                        mView.hideProgressDialog();
                        mView.setRootControllerAnimated(EmptyLoanController.newInstance(false));
                        break;
                    }
                    case NEW_CLIENT:
                    case SMEV_FORM: {
                        requestSmevStatus();
                        break;
                    }
                    case LONG_FORM: {
                        requestLongForm(false);
                        break;
                    }
                }
            }

            @Override
            public void onSmartError(DataError dataError) {
                onLoadError(dataError);
            }
        });
    }

    private void requestSmevStatus() {
        mView.showProgressDialog();
        mSmevRepository.requestSmevStatus(new SmartCallback<SmevStatus>(mView) {
            @Override
            public void onSmartDataFetched(SmevStatus smevStatus) {
                mView.hideProgressDialog();
                // A null status, CHECK_ERROR or ESIA_SENDED leads to the documents screen. Every
                // other status requests the long form with the documents and SMEV form screens
                // placed beneath it.
                if (smevStatus == null) {
                    showDocumentsScreen();
                    return;
                }
                switch (smevStatus.getType()) {
                    case CHECK_ERROR:
                    case ESIA_SENDED: {
                        showDocumentsScreen();
                        break;
                    }
                    default: {
                        requestLongForm(true);
                        break;
                    }
                }
            }

            @Override
            public void onSmartError(DataError dataError) {
                mView.hideProgressDialog();
                // A not-found or not-actual SMEV error is handled the same way as having no
                // status. Other errors go to `onLoadError`.
                if (dataError.isSmevNotFoundError() || dataError.isSmevNotActualError()) {
                    showDocumentsScreen();
                } else {
                    onLoadError(dataError);
                }
            }
        });
    }

    /**
     * Also hides the progress dialog, since it is reached from paths where the dialog may still be
     * showing.
     */
    private void showDocumentsScreen() {
        mView.hideProgressDialog();
        ApproveDocumentsController documentsController = ApproveDocumentsController.newInstance();
        mView.setRootControllerAnimated(documentsController);
    }

    private void requestLongForm(boolean addSmevFormBackStack) {
        mView.showProgressDialog();
        mUpridRepository.requestLongForm(new SmartCallback<LongForm>(mView) {
            @Override
            public void onSmartDataFetched(LongForm longForm) {
                mView.hideProgressDialog();
                NewLoanController newLoanController = NewLoanController.newInstance(longForm);
                // With the flag set, the root becomes documents, SMEV form, then new loan, in that
                // order. Without it, only the new-loan screen is set.
                if (addSmevFormBackStack) {
                    ApproveDocumentsController documentsController = ApproveDocumentsController.newInstance();
                    SmevFormController smevFormController = SmevFormController.newInstance();
                    mView.setRootControllersAnimated(documentsController, smevFormController, newLoanController);
                } else {
                    mView.setRootControllerAnimated(newLoanController);
                }
            }

            @Override
            public void onSmartError(DataError dataError) {
                onLoadError(dataError);
            }
        });
    }

    /**
     * Only the typed digits are cleared, not a held first entry. The error is shown and the
     * progress dialog hidden, leaving the user on this screen to try again.
     */
    private void onLoadError(DataError dataError) {
        mCurrentPassword = "";
        mView.updateInput(mCurrentPassword);
        mView.showMessageAndHideProgress(dataError);
    }
}
