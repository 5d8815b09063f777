/*
 * Drives the new-loan screen, where the user picks a loan sum and term and then submits the
 * application. Once preferences arrive in onPreferencesLoaded, the presenter fetches the sum and
 * term limits and caches them in mApplicationConstrains, sets up both sliders, and loads income
 * for full-id users. mSum and mDays hold -1 until first set, so a value the user already chose
 * survives a later re-initialisation. On create, the identity type and the limits decide whether
 * the user uploads scans, picks a card, fills the long form, or signs the concession and updates
 * income before the loan is created. Errors from loan creation can lead to a SNILS prompt or to
 * agreement signing, and both then run onCreateClicked again.
 */
package ru.solvidor.app.controller.new_loan;

import android.content.res.Resources;

import com.garmevex.libs.omegatypes.Text;

import java.util.Collections;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.edit_uprid_profile.personal_info.PersonalInfoController;
import ru.solvidor.app.controller.upload_scans.scans_list.UploadScansListController;
import ru.solvidor.app.controller.uprid_registration.approve_documents.ApproveDocumentsController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.Income;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;
import ru.solvidor.app.model.application_loan.ApplicationConstrains;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.StringUtils;

public class NewLoanPresenter extends BasePresenter<NewLoanContract.View> implements NewLoanContract.Presenter {

    /**
     * Minimum accepted SNILS input length, counted with the dashes still in it; shorter input gets
     * the length error in onSnilsApplyClick.
     */
    private static final int SNILS_LENGTH_WITH_DIVIDER = 14;
    /**
     * Term slider step in days, passed unchanged to the view in initDays.
     */
    private static final int STEP_DAYS = 1;
    private final LocalPreferences mLocalPreferences;
    private final UpridRegistrationRepository mUpridRepository;
    private final IdentifyType mIdentifyType;
    private final boolean mIsRefinancing;

    // scoring result callback
    private final Callback<ApplicationLoan> mScoringResultCallback = new DefaultCallback<>();
    /**
     * Stays null until the first successful constraints response; onPreferencesLoaded checks it to
     * avoid a second request, and canSkipDocumentsUpload returns null while it is still null.
     */
    private ApplicationConstrains mApplicationConstrains;
    private final ApplicationLoan mOldApplicationLoan;
    private Preferences mPreferences;
    private String mSnils;
    private Income mOldIncome;
    private Income mIncome;
    private boolean mConcessionChecked;
    private Agreement mConcessionAgreement;

    /**
     * Starts as true and is replaced asynchronously by requestCountLoans; if the constraints
     * response arrives first, initSums picks the new-user start sum.
     */
    private boolean mNewUser = true;
    /**
     * Total current debt, used only when refinancing; null means it has not been fetched yet, so
     * updateDebtAndEnrollmentSum requests it.
     */
    private Double mDebtSum;

    /**
     * -1 means the slider has not been set yet; initSums and initDays keep any other value, so the
     * user's choice survives repeated preference loads.
     */
    private int mSum = -1; // sum
    private int mDays = -1; // days
    private LongForm mLongForm;
    private boolean mIsAutoLoan = false;

    /**
     * The identity type and refinancing flag are read once here, so later changes to them do not
     * affect this presenter.
     */
    NewLoanPresenter(NewLoanContract.View view, ApplicationLoan oldApplicationLoan) {
        super(view);
        mLocalPreferences = mInjection.getLocalPreferences();
        mUpridRepository = mInjection.getUpridRegistrationRepository();
        mIdentifyType = mLocalPreferences.getIdentifyType();
        mIsRefinancing = view.isRefinancing();
        mOldApplicationLoan = oldApplicationLoan;
        mLongForm = mView.getLongForm();
    }

    @Override
    public void start() {
        super.start();
        // The enrollment and debt fields matter only for refinancing, so outside it they are
        // cleared with null.
        mView.setRefinancingWarningVisible(mIsRefinancing);
        if (!mIsRefinancing) {
            mView.setSumToEnrollment(null);
            mView.setDebtSum(null);
        }
        loadPreferences();
        // The concession block is shown only to full-id users; a cached agreement is redrawn with
        // the current checkbox state, and the generic label is used when the agreement has no
        // content.
        if (IdentifyType.isFullIdUser(mIdentifyType)) {
            if (mConcessionAgreement == null) {
                requestConcessionLink();
            } else {
                Content content = CollectionUtils.firstOrNull(mConcessionAgreement.getContent());
                if (content != null) {
                    mView.showConcessionWarning(Text.from(content.getName()), mConcessionChecked);
                } else {
                    mView.showConcessionWarning(Text.from(R.string.label_concession), mConcessionChecked);
                }
            }
        }
    }

    /**
     * Takes the first LOAN_CONCESSION agreement and caches it only when it has content, so
     * onClickConcession can always open its link; on error nothing is shown and the warning stays
     * hidden.
     */
    private void requestConcessionLink() {
        mAgreementsRepository.requestConcessionAgreements(new SmartCallback<List<Agreement>>(mView) {
            @Override
            public void onSmartDataFetched(List<Agreement> data) {
                Agreement agreement = Agreement.getFirstAgreement(data, Agreement.Type.LOAN_CONCESSION, false);

                if (agreement != null) {
                    Content content = CollectionUtils.firstOrNull(agreement.getContent());
                    if (content != null) {
                        mConcessionAgreement = agreement;
                        mView.showConcessionWarning(Text.from(content.getName()), mConcessionChecked);
                    }
                }
            }

            @Override
            public void onSmartError(DataError e) {
                // do nothing
            }
        });
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.NEW_LOAN;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferences = preferences;
        if (!preferences.hasBackendSettings()) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_connection),
                    Text.from(R.string.button_repeat), (di, i) -> loadPreferences(true),
                    Text.from(R.string.button_cancel), (di, i) -> onBackPressed(), false);
        } else if (mApplicationConstrains == null) {
            requestCountLoans();
            requestApplicationConstrains();
        } else {
            initSums(mApplicationConstrains);
            initDays(mApplicationConstrains);
            if (IdentifyType.isFullIdUser(mIdentifyType)) {
                if (mIncome == null) {
                    requestUserIncome();
                } else {
                    mView.setIncomeVisible(true);
                    mView.setIncome(mIncome);
                }
            }
        }
    }

    private void requestCountLoans() {
        // The result does not feed back into the sliders; it only sets mNewUser for a later
        // initSums.
        mDataRepository.getCountLoans(new DefaultCallback<Integer>() {

            @Override
            public void onDataFetched(Integer data) {
                // Only an explicit count of zero marks a new user; a null count is treated as an
                // old user.
                mNewUser = data != null && data == 0;
            }
        });
    }

    private void requestApplicationConstrains() {
        mView.showProgressDialog();
        mDataRepository.requestApplicationConstrains(new SmartCallback<ApplicationConstrains>(mView) {
            @Override
            public void onSmartDataFetched(ApplicationConstrains constrains) {
                mView.hideProgressDialog();
                // A null response is sent to the error branch, so the user gets the retry dialog
                // instead of an uninitialised screen.
                if (constrains == null) {
                    onSmartError(DataError.getDefaultError());
                    return;
                }

                mIsAutoLoan = constrains.isAutoLoan();

                if (IdentifyType.isFullIdUser(mIdentifyType)) {
                    requestUserIncome();
                }

                // The constraints are cached before the sliders are set up, so
                // canSkipDocumentsUpload can read them as soon as the user can press create.
                mApplicationConstrains = constrains;
                initSums(constrains);
                initDays(constrains);
            }

            @Override
            public void onSmartError(DataError e) {
                mView.hideProgressDialog();
                // An expired identification replaces the whole screen stack with the document
                // approval screen, and the user cannot retry from here.
                if (e.isUpridExpiredError()) {
                    mView.showMessageAndHideProgress(Text.from(R.string.error_uprid_expired),
                            Text.from(R.string.label_ok), (dialogInterface, i) ->
                                    mView.setRootControllerAnimated(ApproveDocumentsController.newInstance()), false);
                } else {
                    // Retry repeats the whole constraints request, and cancel closes this screen.
                    mView.showMessageAndHideProgress(e.toText(), Text.from(R.string.button_repeat),
                            (dialogInterface, i) -> requestApplicationConstrains(), Text.from(R.string.cancel),
                            (dialogInterface, i) -> mView.popCurrentController(), false);
                }
            }
        });
    }

    /**
     * A cached mIncome is shown again without a network call, which keeps edits the user has not
     * saved.
     */
    private void requestUserIncome() {
        if (mIncome != null) {
            mView.setIncome(mIncome);
            mView.setIncomeVisible(true);
            return;
        }

        mView.showProgressDialog();
        mUserRepository.getIncome(new Callback<Income>() {
            @Override
            public void onDataFetched(Income income) {
                mView.hideProgressDialog();
                mOldIncome = income;
                // mIncome is an editable copy of the server value, so updateIncome can compare it
                // with mOldIncome and skip saving when nothing changed; an empty response starts
                // from a blank Income.
                mIncome = mOldIncome == null ? new Income() : new Income(mOldIncome);
                mView.setIncomeVisible(true);
                mView.setIncome(mIncome);
            }

            @Override
            public void onError(DataError e) {
                mView.showMessageAndHideProgress(e.toText(), Text.from(R.string.button_repeat),
                        (dialogInterface, i) -> requestUserIncome(), Text.from(R.string.cancel),
                        (dialogInterface, i) -> mView.popCurrentController(), false);
            }
        });
    }

    /**
     * The start sum is clamped to the limits, then a previous loan amount overrides it without
     * clamping; e.g. start 15000, max 10000, min 2000 gives 10000, and an old amount of 7000 gives
     * 7000.
     */
    private void initSums(ApplicationConstrains constrains) {
        int startSum = mNewUser ? constrains.getStartSumNewUser() : constrains.getStartSumOldUser();
        int minSum = constrains.getMinSum(mView.isRefinancing());
        int maxSum = constrains.getMaxSum();
        int sumStep = constrains.getSumStep();

        startSum = Math.min(startSum, maxSum);
        startSum = Math.max(startSum, minSum);

        if (mOldApplicationLoan != null && mOldApplicationLoan.getAmount() > 0) {
            startSum = (int) mOldApplicationLoan.getAmount();
        }

        // A sum the user already chose (not -1) wins over the computed start sum.
        mSum = mSum != -1 ? mSum : startSum;

        mView.initSums(minSum, maxSum, sumStep, mSum);

        mView.updateMaxSumWithoutDocumentsText(getMaxSumWithoutDocumentsText(constrains));
        // When refinancing, the enrollment amount depends on the sum, so it is recomputed each
        // time the sums are initialised.
        updateDebtAndEnrollmentSum();
    }

    /**
     * Returning null hides the hint; it is never shown to full-id users, when refinancing, or when
     * preferences require scans for this user type.
     */
    private Text getMaxSumWithoutDocumentsText(ApplicationConstrains constrains) {
        if (IdentifyType.isFullIdUser(mIdentifyType) || mIsRefinancing) {
            return null;
        }

        if (mIdentifyType == null && mPreferences.isScansRequiredForNewUser()) {
            return null;
        }

        if (IdentifyType.isNewOrUpridOrFullSdoUser(mIdentifyType)
                && mPreferences.isScansRequiredForUpridUser()) {
            return null;
        }

        int minSum = constrains.getMinSum(mView.isRefinancing());
        int maxSum = constrains.getMaxSum();
        Integer maxSumWithoutScans = constrains.getMaxSumWithoutScans();

        // The hint appears only when the scan-free limit is at least the minimum and below the
        // maximum; e.g. min 1000, max 30000: limit 15000 shows it, while 30000 or 500 hide it.
        if (maxSumWithoutScans == null
                || maxSumWithoutScans < minSum
                || maxSum <= maxSumWithoutScans) {
            return null;
        }

        return Text.from(R.string.format_max_sum_without_documents, maxSumWithoutScans);
    }

    private void initDays(ApplicationConstrains constrains) {
        int minDays = constrains.getMinDays();
        int maxDays = constrains.getMaxDays();
        final int step = STEP_DAYS;

        if (mDays == -1) {
            // The default term is the previous loan's term if there was one, otherwise the longest
            // allowed term; the old term is not clamped to the current limits.
            mDays = mOldApplicationLoan != null && mOldApplicationLoan.getTerm() != null
                    ? mOldApplicationLoan.getTerm() : maxDays;
        }

        mView.initDays(minDays, maxDays, step, mDays);
    }

    @Override
    public void onCreateClicked() {
        // Sum, term and auto-loan flag are stored before branching so the screens pushed next can
        // read them from local preferences.
        mLocalPreferences.saveUpridTransferSum(mSum);
        mLocalPreferences.saveUpridTransferDays(mDays);
        mLocalPreferences.saveUpridAutoLoan(mIsAutoLoan);

        Boolean canSkipDocumentsUpload = canSkipDocumentsUpload();
        // Null means the constraints are not loaded yet, so the app cannot yet tell whether scans
        // are required.
        if (canSkipDocumentsUpload == null) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_unknown));
        } else if (canSkipDocumentsUpload) {
            onLoanAmountDefined();
        } else {
            mView.pushControllerAnimated(UploadScansListController.newInstance(mSum, mDays, mApplicationConstrains));
        }
    }

    /**
     * Identity checks run in order, so an uprid or full SDO user never reaches the later branches;
     * the FILLED_CLIENT strategy skips the long form and goes straight to card choice.
     */
    private void onLoanAmountDefined() {
        if (IdentifyType.isUpridOrFullSdoUser(mIdentifyType)) {
            if (mLocalPreferences.getUpridStrategy() == UpridStrategy.Type.FILLED_CLIENT) {
                mView.pushControllerAnimated(UpridChooseCardForLoanController.newInstance());
            } else {
                requestLongForm();
            }
        } else if (IdentifyType.isNewUser(mIdentifyType)) {
            requestLongForm();
        } else if (IdentifyType.isFullIdUser(mIdentifyType)) {
            // The agreement is signed with the checkbox state as its approval flag, so an
            // unchecked box is still sent; income is updated only after signing succeeds.
            if (mConcessionAgreement != null) {
                mConcessionAgreement.setApproved(mConcessionChecked);
                mView.showProgressDialog();
                mAgreementsRepository.signCommonAgreements(Collections.singletonList(mConcessionAgreement), new SmartCallback<Void>(mView) {
                    @Override
                    public void onSmartDataFetched(Void data) {
                        mView.hideProgressDialog();
                        updateIncome();
                    }

                    @Override
                    public void onSmartError(DataError e) {
                        mView.showMessageAndHideProgress(e);
                    }
                });
            } else {
                updateIncome();
            }
        }
    }

    private Boolean canSkipDocumentsUpload() {
        UpridStrategy.Type strategy = mLocalPreferences.getUpridStrategy();
        // Full-id users, and full SDO users with the FILLED_CLIENT strategy, never upload scans
        // here, whatever the sum.
        if (IdentifyType.isFullIdUser(mIdentifyType) ||
                (IdentifyType.isFullSdoUser(mIdentifyType) && strategy == UpridStrategy.Type.FILLED_CLIENT)) {
            return true;
        }

        ApplicationConstrains constrains = mApplicationConstrains;
        if (constrains == null) {
            return null;
        }

        Integer maxSumWithoutScans = constrains.getMaxSumWithoutScans();
        // With no scan-free limit the upload is skipped; with a limit of 15000, a sum of 15000
        // skips it and 15001 requires scans.
        return maxSumWithoutScans == null || mSum <= maxSumWithoutScans;
    }

    private void requestCreateUpridLoan() {
        mLocalPreferences.saveUpridTransferSum(mSum);
        mLocalPreferences.saveUpridTransferDays(mDays);
        mLocalPreferences.saveUpridAutoLoan(mIsAutoLoan);
        if (mLocalPreferences.getUpridStrategy() == UpridStrategy.Type.FILLED_CLIENT
                && IdentifyType.isFullSdoUser(mIdentifyType)) {
            mView.pushControllerAnimated(UpridChooseCardForLoanController.newInstance());
        } else {
            Integer maxSumWithoutScans = mApplicationConstrains.getMaxSumWithoutScans();
            if (maxSumWithoutScans != null && mSum > maxSumWithoutScans) {
                mView.pushControllerAnimated(UploadScansListController.newInstance(mSum, mDays, mApplicationConstrains));
            } else {
                requestLongForm();
            }
        }
    }

    /**
     * Reached only on the full-id path, which loads income first; a null income here throws
     * IllegalStateException.
     */
    private void updateIncome() {
        if (mIncome == null) {
            throw new IllegalStateException("Income can't be null");
        } else {
            Text error = mIncome.getMonthlyIncomeError();
            // A monthly income validation error stops the flow at the income field, and no network
            // call is made.
            if (error != null) {
                mView.setMonthlyIncomeError(error);
                return;
            }
        }

        // Unchanged income goes straight to loan creation; after a successful save the snapshot is
        // refreshed, so a retry after a failed creation does not send the income again.
        if (mIncome.equals(mOldIncome)) {
            requestCreateLoan();
        } else {
            mView.showProgressDialog();
            mUserRepository.updateIncome(mIncome, new Callback<Void>() {
                @Override
                public void onDataFetched(Void data) {
                    mOldIncome = new Income(mIncome);
                    requestCreateLoan();
                }

                @Override
                public void onError(DataError e) {
                    mView.showMessageAndHideProgress(e);
                }
            });
        }
    }

    private void requestLongForm() {
        // The long form may already be set by the view or by an earlier fetch; a fetch error still
        // opens personal info with null, leaving the user to fill the form in.
        if (mLongForm == null) {
            mView.showProgressDialog();
            mUpridRepository.requestLongForm(new SmartCallback<LongForm>(mView) {
                @Override
                public void onSmartDataFetched(LongForm longForm) {
                    mView.hideProgressDialog();
                    mLongForm = longForm;
                    mView.pushControllerAnimated(PersonalInfoController.newInstance(longForm));
                }

                @Override
                public void onSmartError(DataError e) {
                    mView.hideProgressDialog();
                    mView.pushControllerAnimated(PersonalInfoController.newInstance(null));
                }
            });
        } else {
            mView.hideProgressDialog();
            mView.pushControllerAnimated(PersonalInfoController.newInstance(mLongForm));
        }
    }

    private void requestCreateLoan() {
        mView.showProgressDialog();
        // The scoring subscription is made before the loan request so no update is missed; finish
        // removes it.
        mRealTimeRepository.subscribeOnScoringUpdate(mScoringResultCallback);
        mDataRepository.createLoan(mIsRefinancing, mSum, mDays, true, null,
                new SmartCallback<String>(mView) {

                    @Override
                    public void onSmartDataFetched(String data) {
                        // Cached loan applications are cleared on success so other screens fetch
                        // fresh data.
                        mDataRepository.clearLoansApplications(new DefaultCallback<>());
                        mView.hideProgressDialog();
                        mView.showCompleteScreen();
                    }

                    @Override
                    public void onSmartError(DataError e) {
                        mView.hideProgressDialog();
                        // The checks run in a fixed order, and the first match decides; the SNILS
                        // dialog and agreement signing both end by calling onCreateClicked again.
                        if (e.isSimple()) {
                            mView.showMessageAndHideProgress(e);
                        } else if (e.needGoToOfficeWithDocuments()) {
                            showDocumentsError(e);
                        } else if (e.needGoToOfficeWithDml()) {
                            mView.showMessageAndHideProgress(Text.from(R.string.unknown_dml_office_error));
                        } else if (e.needToTypeSnils()) {
                            mView.showSnilsInputDialog();
                        } else if (e.needSignAgreements()) {
                            requestAgreements();
                        } else {
                            mView.showMessageAndHideProgress(e);
                        }
                    }
                });
    }

    private void setSnils(String snils) {
        // The SNILS is sent with an empty agreement list; it is stored only after success, so
        // later agreement signing and the agreements screen reuse it.
        mDataRepository.setAgreements(Collections.emptyList(), false, snils, new SmartCallback<Boolean>(mView) {
            @Override
            public void onSmartDataFetched(Boolean data) {
                mSnils = snils;
                onCreateClicked();
            }

            @Override
            public void onSmartError(DataError e) {
                mView.showMessageAndHideProgress(e);
            }
        });
    }

    @Override
    public void onSnilsApplyClick(String snils) {
        if (snils.length() < SNILS_LENGTH_WITH_DIVIDER) {
            mView.showSnilsError(R.string.error_snils_length);
        } else if (StringUtils.isAllCharsSame(snils.replace("-", ""))) {
            mView.showSnilsError(R.string.error_snils_easy);
        } else {
            mView.dismissSnilsDialog();
            setSnils(snils);
        }
    }

    @Override
    public void onSumChanged(int newSum) {
        mSum = newSum;
        mView.updateSum(newSum);
        // Outside refinancing this returns at once; when refinancing, the enrollment amount
        // follows the new sum.
        updateDebtAndEnrollmentSum();
    }

    @Override
    public void onDaysChanged(int newDays) {
        mDays = newDays;
        mView.updateDays(newDays);
    }

    @Override
    public void onMonthlyIncomeChanged(Double monthlyIncome) {
        // Edits made before income has loaded are dropped, since there is no object to hold them
        // yet.
        if (mIncome != null) {
            mIncome.setMonthlyIncome(monthlyIncome);
        }

    }

    @Override
    public void onAdditionalIncomeChanged(Double additionalIncome) {
        if (mIncome != null) {
            mIncome.setAdditionalIncome(additionalIncome);
        }
    }

    @Override
    public void onConcessionCheckChanged(boolean checked) {
        mConcessionChecked = checked;
    }

    @Override
    public void onClickConcession() {
        if (mConcessionAgreement != null) {
            Content content = CollectionUtils.firstOrNull(mConcessionAgreement.getContent());
            if (content != null) {
                mView.showBrowserScreen(content.getLink(), content.getName());
            } else {
                mView.showMessageAndHideProgress(DataError.getDefaultError());
            }
        } else {
            requestConcessionLink();
        }
    }

    private void requestAgreements() {
        mView.showProgressDialog();
        mDataRepository.getUnsignedAgreements(new SmartCallback<List<LegalAgreement>>(mView) {
            @Override
            public void onSmartDataFetched(List<LegalAgreement> data) {
                // An empty list is treated as an error, because the server asked for signatures
                // but returned nothing to sign.
                if (data == null || data.isEmpty()) {
                    onSmartError(DataError.getDefaultError());
                } else if (LegalAgreement.isOnlyDefaultAgreements(data)) {
                    updateDefaultAgreements();
                } else {
                    mView.hideProgressDialog();
                    mView.showAgreements(data, mSnils);
                }
            }

            @Override
            public void onSmartError(DataError e) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(e);
            }
        });
    }

    /**
     * The progress dialog from requestAgreements stays open, and on success the whole create flow
     * runs again from onCreateClicked.
     */
    private void updateDefaultAgreements() {
        mDataRepository.setAgreements(LegalAgreement.getDefaultsIds(), false, mSnils,
                new SmartCallback<Boolean>(mView) {
                    @Override
                    public void onSmartDataFetched(Boolean data) {
                        onCreateClicked();
                    }

                    @Override
                    public void onSmartError(DataError e) {
                        mView.hideProgressDialog();
                        mView.showMessageAndHideProgress(e);
                    }
                }
        );
    }

    private void showDocumentsError(DataError e) {
        List<String> missingDocuments = e.getMissingDocuments();
        Resources res = mView.getResources();
        String text;

        if (missingDocuments != null) {
            String pattern = res.getString(R.string.go_office_pattern);
            String docs = "";

            // Names are joined with ", " and put into the pattern; e.g. ["A", "B"] becomes "A, B".
            // A null list uses the generic documents message.
            for (int i = 0; i < missingDocuments.size(); i++) {
                if (i == 0) {
                    docs += missingDocuments.get(i);
                } else {
                    docs += ", " + missingDocuments.get(i);
                }
            }

            text = String.format(pattern, docs);
        } else {
            text = res.getString(R.string.unknown_documents_error);
        }

        mView.showMessageAndHideProgress(Text.from(text));
    }

    /**
     * Enrollment is the sum minus the debt, shown only when the sum exceeds it; e.g. sum 20000 and
     * debt 12500 show 7500, and sum 10000 hides it.
     */
    protected void updateDebtAndEnrollmentSum() {
        if (!mIsRefinancing) {
            return;
        }

        if (mDebtSum != null) {
            if (mSum > 0 && mSum > mDebtSum) {
                mView.setSumToEnrollment(mSum - mDebtSum);
            } else {
                mView.setSumToEnrollment(null);
            }

            mView.setDebtSum(mDebtSum);
        } else {
            // The fetched debt calls this method again; a null debt is not stored, so the fields
            // stay unchanged.
            requestDebt();
        }
    }

    private void requestDebt() {
        mDataRepository.getCurrentDebt(new SmartCallback<Debt>(mView) {
            @Override
            public void onSmartDataFetched(Debt debt) {
                if (debt != null) {
                    mDebtSum = debt.getTotalDebtAmount();
                    updateDebtAndEnrollmentSum();
                }
            }

            @Override
            public void onSmartError(DataError dataError) {
                // Retry repeats only the debt request, and cancel closes this screen.
                mView.showMessageAndHideProgress(dataError.toText(), Text.from(R.string.button_repeat),
                        (dialogInterface, i) -> requestDebt(), Text.from(R.string.button_cancel),
                        (dialogInterface, i) -> mView.popCurrentController());
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the scoring subscription added in requestCreateLoan, so the callback is not kept
        // after the screen finishes.
        mRealTimeRepository.unsubscribeOnEvent(mScoringResultCallback);
    }
}
