package ru.solvidor.app.controller.home.existing_loan.application;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garmevex.libs.omegatypes.Text;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.controller.home.BaseHomeController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanPresenter;
import ru.solvidor.app.controller.home.existing_loan.loans.installment.InstallmentDetailedLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.controller.partner_loan_list.PartnerLoanListController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.realtime_repository.RealTimeRepository;
import ru.solvidor.app.model.IndividualConditions;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.PartnerLoan;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.application_loan.LoanCondition;
import ru.solvidor.app.model.application_loan.ScoringResult;
import ru.solvidor.app.utils.ObjectUtils;

/**
 * Presenter for a pending loan application. It maps status 1 (on approval), 2 (approved) and 3
 * (failure) to the view, and follows realtime scoring and individual-conditions events for the
 * same application id.
 */
public class ApplicationLoanPresenter extends BaseExistingLoanPresenter<ApplicationLoanContract.View>
        implements ApplicationLoanContract.Presenter {

    private static final String TAG = ApplicationLoanPresenter.class.getSimpleName();

    private ApplicationLoan mApplicationLoan;
    /**
     * Cached after the first non-empty fetch and reused for the presenter's lifetime. An empty or
     * failed fetch leaves it null, so the next tap fetches again.
     */
    private List<PartnerLoan> mPartnerLoanList;

    private RealTimeRepository mRealTimeRepository = FastMoneyApplication.getInjection().getRealTimeRepository();

    /**
     * Kept in final fields so that finish() can pass these same instances to unsubscribeOnEvent.
     */
    private final Callback<ApplicationLoan> mScoringResultCallback = new DefaultCallback<ApplicationLoan>() {
        @Override
        public void onDataFetched(ApplicationLoan applicationLoan) {
            onScoringResultUpdated(applicationLoan);
        }
    };

    private final Callback<IndividualConditions> mIndividualConditionsCallback = new DefaultCallback<IndividualConditions>() {
        @Override
        public void onDataFetched(IndividualConditions conditions) {
            onIndividualConditionsLoaded(conditions);
        }
    };

    public ApplicationLoanPresenter(ApplicationLoanContract.View view) {
        super(view);
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        super.onPreferencesLoaded(preferences);
        mView.showProgressDialog();
        mApplicationLoan = mView.getApplicationLoan();
        // Subscribing happens before the first render so that updates arriving during setup are
        // still received. Both subscriptions are released only in finish().
        mRealTimeRepository.subscribeOnScoringUpdate(mScoringResultCallback);
        mRealTimeRepository.subscribeOnIndividualConditions(mIndividualConditionsCallback);
        // With no application from the view, no status layout is built and showContent() is not
        // called here.
        if (mApplicationLoan != null) {
            updateApplication(mApplicationLoan);
        }
        if (mView.getNeedQuiz()) {
            requestQuiz();
        }
    }

    private void onScoringResultUpdated(ApplicationLoan newApplication) {
        if (newApplication != null && mApplicationLoan != null) {
            // Events for other applications are ignored. This needs a non-null id on the current
            // application.
            if (!mApplicationLoan.getId().equals(newApplication.getId())) {
                return;
            }
            // Once the local copy is approved, later scoring events no longer replace it, whatever
            // their status.
            if (mApplicationLoan.getStatus() == ApplicationLoan.Status.APPROVED) {
                // уже в статусе апрувед, не важно какой
                return;
            }
            // обновляем данные на главном и в репозитории
            onApplicationLoanLoadedOnRefresh(newApplication);
            // The view is updated first, then the repository copy, and then a full refresh is
            // requested from the server.
            mDataRepository.updateApplications(Collections.singletonList(newApplication));
            requestRefreshLoan();
        }
    }

    private void onIndividualConditionsLoaded(IndividualConditions individualConditions) {
        if (individualConditions != null && mApplicationLoan != null) {
            if (!mApplicationLoan.getId().equals(individualConditions.getApplicationId())) {
                return;
            }
            // If conditions were already requested, the event is ignored. Otherwise it only
            // triggers a refresh, and the event's contents are not applied directly.
            if (mApplicationLoan.isRequestedIndividualConditions()) {
                // уже запрашивали
                return;
            }
            requestRefreshLoan();

        }
    }

    @Override
    protected void onApplicationLoanLoadedOnRefresh(ApplicationLoan applicationLoan) {
        mApplicationLoan = applicationLoan;
        mView.updateApplicationLoan(mApplicationLoan);
        mView.setSwipeRefreshState(false);
        updateApplication(mApplicationLoan);
    }

    private void updateApplication(ApplicationLoan applicationLoan) {
        // Any other status sets up nothing, but the content is still shown.
        switch (applicationLoan.getStatus()) {
            case ApplicationLoan.Status.ON_APPROVAL:
                setupOnApprovalStatus(applicationLoan);
                break;
            case ApplicationLoan.Status.APPROVED:
                if (applicationLoan.isRequestedIndividualConditions()) {
                    setupApprovedWithIndividualConditionStatus(applicationLoan);
                } else {
                    setupApprovedStatus(applicationLoan);
                }
                break;
            case ApplicationLoan.Status.FAILURE:
                setupFailureStatus(applicationLoan);
                break;
        }
        showContent();
    }

    private void setupApprovedStatus(ApplicationLoan applicationLoan) {
        List<ApprovedProduct> approvedProducts = applicationLoan.getApprovedProducts();
        ApprovedProduct firstInstallment = ApprovedProduct.getFirstInstallment(approvedProducts);
        // A product is handed to the view only when there are several products and one of them is
        // an installment. Otherwise null is passed.
        mView.setApprovedProduct(approvedProducts.size() > 1 && firstInstallment != null ? firstInstallment : null);
        boolean isMultipleProducts = approvedProducts.size() > 1;
        int headerRes = isMultipleProducts ? R.string.loans_status_approved : R.string.loan_status_approved;
        int color = isMultipleProducts ? R.color.metallic_blue : R.color.dusty_orange;
        mView.showStatus(headerRes, R.drawable.ic_status_active_orange, color);
        mView.setupSumTitleText(false);
        mView.setSpaceBetweenSum(false);

        Date endDate = applicationLoan.getEndDate();
        // Without an end date the count is 0. The plural form is chosen by days, and days is also
        // the format argument, so 3 gives the form for 3 with "3" filled in.
        int days = endDate == null ? 0 : getDayDifference(endDate);

        // A single product gets the "with next" text and a visible top Next button. Several
        // products get a bottom "show all" button instead. The click handlers rely on this split.
        int res = isMultipleProducts ? R.plurals.format_approved_days : R.plurals.format_approved_days_with_next;
        String description = mView.getResources().getQuantityString(res, days, days);
        mView.showDescription(true, true, description);
        mView.showDate(false, null, 0);
        mView.showSum(false, 0, 0);
        mView.setupTopButton(!isMultipleProducts, R.color.dusty_orange, R.color.white, R.string.next);
        mView.setupBottomButton(isMultipleProducts, R.color.dusty_orange, R.string.button_show_all);
        mView.setCancelLoanVisible(applicationLoan.isCancelable());
    }

    /**
     * Для кейса, когда запросили индивидуальные условия
     */
    private void setupApprovedWithIndividualConditionStatus(ApplicationLoan applicationLoan) {
        mView.setApprovedProduct(null);
        mView.showStatus(R.string.loan_status_approved, R.drawable.ic_status_active_orange, R.color.dusty_orange);
        mView.setupSumTitleText(false);
        mView.setSpaceBetweenSum(false);

        Date endDate = applicationLoan.getEndDate();
        int days = endDate == null ? 0 : getDayDifference(endDate);

        // Always treated as a single-product layout: top Next button shown, bottom button hidden.
        String description = mView.getResources().getQuantityString(R.plurals.format_approved_days_with_next, days, days);
        mView.showDescription(true, true, description);
        mView.showDate(false, null, 0);
        mView.showSum(false, 0, 0);
        mView.setupTopButton(true, R.color.dusty_orange, R.color.white, R.string.next);
        mView.setupBottomButton(false, R.color.dusty_orange, R.string.button_show_all);
        mView.setCancelLoanVisible(applicationLoan.isCancelable());
    }

    private void setupOnApprovalStatus(ApplicationLoan applicationLoan) {
        if(applicationLoan.isAutoLoan()) {
            setupAutoLoanOnApprovalStatus(applicationLoan);
        } else {
            setupStandardOnApprovalStatus(applicationLoan);
        }
    }

    private void setupAutoLoanOnApprovalStatus(ApplicationLoan applicationLoan) {
        switch (applicationLoan.getAutoIssueWay()) {
            case APPROVED_LESS:
                // An auto loan with the APPROVED_LESS way is shown as approved while still in
                // status 1, as long as products exist. Both button handlers repeat this check for
                // status 1.
                if(!applicationLoan.getApprovedProducts().isEmpty()) {
                    setupApprovedStatus(applicationLoan);
                } else {
                    setupStandardOnApprovalStatus(applicationLoan);
                }
                break;
            default:
                setupStandardOnApprovalStatus(applicationLoan);
                break;
        }
    }

    private void setupStandardOnApprovalStatus(ApplicationLoan applicationLoan) {
        mView.setApprovedProduct(null);
        String description = mView.getResources().getString(R.string.loan_approval_description);
        mView.showStatus(R.string.loan_status_on_aprroval, R.drawable.ic_status_on_aproval, R.color.dusty_orange);
        mView.setupSumTitleText(false);
        mView.showDescription(true, true, description);
        // When there is no creation date, extra space is requested between the elements to fill
        // the gap.
        if (applicationLoan.getCreatedAt() != null) {
            mView.showDate(true, applicationLoan.getCreatedAt(), R.string.label_loan_date);
            mView.setSpaceBetweenSum(false);
        } else {
            mView.showDate(false, null, 0);
            mView.setSpaceBetweenSum(true);
        }
        if (applicationLoan.getAmount() > 0) {
            mView.showSum(true, applicationLoan.getAmount(), R.color.dusty_orange);
        } else {
            mView.showSum(false, 0, 0);
        }
        mView.setupTopButton(false, 0, 0, null);
        mView.setupBottomButton(applicationLoan.isCancelable(), 0, null);
        mView.setCancelLoanVisible(false);
    }

    private void setupFailureStatus(ApplicationLoan applicationLoan) {
        mView.setApprovedProduct(null);
        boolean isRefinansing = applicationLoan.isRefinancing();
        boolean available = isShowCaseAvailable();
        String description = mView.getResources().getString(R.string.loan_description_failure);
        // The showcase text replaces the default failure text only if the showcase is available,
        // the application is not a refinancing, and the text is non-empty.
        if(available && !applicationLoan.isRefinancing()) {
            String desc = mPreferences.getShowCaseSettings().getDescription();
            if (!TextUtils.isEmpty(desc)) {
                description = desc;
            }
        }
        mView.showStatus(R.string.loan_status_declined, R.drawable.ic_status_close, R.color.coral_red);
        mView.setupSumTitleText(false);
        mView.showDescription(true, true, description);
        if (applicationLoan.getCreatedAt() != null) {
            mView.showDate(true, applicationLoan.getCreatedAt(), R.string.label_loan_date);
        } else {
            mView.showDate(false, null, 0);
        }
        if (applicationLoan.getAmount() > 0) {
            mView.showSum(true, applicationLoan.getAmount(), R.color.coral_red);
        } else {
            mView.showSum(false, 0, 0);
        }
        mView.setSpaceBetweenSum(false);
        mView.setCancelLoanVisible(false);

        // Priority is refinancing, then showcase, then new loan. onTopButtonClicked must follow
        // the same order.
        int buttonTopResId = isRefinansing ? R.string.button_return_to_active_loan :
                available ? R.string.button_get_from_partners : R.string.button_create_new_loan;

        mView.setupTopButton(true, R.color.dusty_orange, R.color.white, buttonTopResId);
        // The bottom button appears only when the top button leads to partners.
        // onBottomButtonClicked throws if it is reached otherwise.
        if(available && !isRefinansing) {
            mView.setupBottomButton(true, R.color.dusty_orange, R.string.button_repeat_application);
        } else {
            mView.setupBottomButton(false, 0, null);
        }
    }

    /**
     * Reads the field rather than a parameter, so mApplicationLoan must be set before this is
     * called.
     */
    private boolean isShowCaseAvailable() {
        if(mApplicationLoan.isRejectedForTechnicalReasons()) {
            return false;
        }
        return mPreferences.hasBackendSettings()
                && mPreferences.getShowCaseSettings() != null
                && mPreferences.getShowCaseSettings().isAvailable();
    }

    @Override
    public void onTopButtonClicked() {
        if (mApplicationLoan != null) {
            switch (mApplicationLoan.getStatus()) {
                case ApplicationLoan.Status.ON_APPROVAL:
                    if (mApplicationLoan.getAutoIssueWay() == ScoringResult.AutoIssueWay.APPROVED_LESS) {
                        onApprovedTopButtonClicked();
                    } else {
                        // Reaching this means the layout showed a button the state does not allow.
                        // It fails fast instead of guessing.
                        throw new IllegalStateException("Top button should be invisible for state: " + mApplicationLoan.getStatus());
                    }
                    break;
                case ApplicationLoan.Status.APPROVED:
                    onApprovedTopButtonClicked();
                    break;
                case ApplicationLoan.Status.FAILURE:
                    if (mApplicationLoan.isRefinancing()) {
                        markAsWatched();
                    } else if (isShowCaseAvailable()) {
                        requestPartnersLoans();
                    } else {
                        checkNewLoanPossibility(mView::showNewLoanScreen);
                    }
                    break;
                default:
                    throw new IllegalStateException("Top button should be invisible for state: " + mApplicationLoan.getStatus());
            }
        }
    }

    private void onApprovedTopButtonClicked() {
        List<ApprovedProduct> approvedProducts = mApplicationLoan.getApprovedProducts();
        // With no individual conditions, a product count other than 1 (0 or several) still opens
        // the approved screen. The state is also logged to Crashlytics and logcat for diagnosis.
        if (!mApplicationLoan.isRequestedIndividualConditions() && approvedProducts.size() != 1) {
            mView.showApprovedLoanScreen(mApplicationLoan);
            String message = "Unknown state for Application id = " + mApplicationLoan.getId() +
                    ", Status " + mApplicationLoan.getStatus() + ", AutoIssueWay = " + mApplicationLoan.getAutoIssueWay() +
                    "; isRequestedIndividualConditions " + mApplicationLoan.isRequestedIndividualConditions() +
                    "; ApprovedProduct list size = " + approvedProducts.size();
            FirebaseCrashlytics.getInstance().log(message);
            Log.d(TAG, message);
        } else {
            onApprovedApplicationClicked();
        }
    }

    private void markAsWatched() {
        mView.showProgressDialog();
        // For a refused refinancing, the application is marked as watched first, and only on
        // success does navigation go to the current loan or the empty screen.
        mDataRepository.markApplicationWatched(mApplicationLoan, new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                openCurrentLoanConditionScreen();
            }
            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    private void openCurrentLoanConditionScreen() {
        mView.showProgressDialog();
        mLoanRetriever.getLoanOrApplication(new SmartCallback<LoanCondition>(mView) {
            @Override
            public void onSmartDataFetched(LoanCondition loanCondition) {
                BaseHomeController controller = null;
                // Only a LOAN condition leads to a loan detail screen. Any other condition
                // replaces the root with the empty-loan screen.
                if (loanCondition.getCondition() == LoanCondition.Condition.LOAN) {
                    Loan loan = loanCondition.getLoan();
                    switch (loan.getProgramType()) {
                        case PDL:
                            controller = PdlDetailedLoanController
                                    .newInstance(loan, false);
                            break;
                        case INSTALLMENT:
                            controller = InstallmentDetailedLoanController
                                    .newInstance(loan, false);
                            break;
                    }
                } else {
                    controller = EmptyLoanController
                            .newInstance(true, false);
                }
                mView.hideProgressDialog();
                mView.setRootControllerAnimated(controller);
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        }, false);
    }

    private void requestPartnersLoans() {
        if(mPartnerLoanList != null) {
            mView.pushControllerAnimated(PartnerLoanListController.newInstance(mPartnerLoanList));
            return;
        }
        mView.showProgressDialog();
        mDataRepository.getPartnerLoanList(new SmartCallback<List<PartnerLoan>>(mView) {
            @Override
            public void onSmartDataFetched(List<PartnerLoan> data) {
                mView.hideProgressDialog();
                // A null or empty list is treated as an error and is not cached.
                if(ObjectUtils.isEmpty(data)) {
                    mView.showMessageAndHideProgress(Text.from(R.string.error_unknown));
                } else {
                    mPartnerLoanList = data;
                    mView.pushControllerAnimated(PartnerLoanListController.newInstance(mPartnerLoanList));
                }
            }


            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    public void onBottomButtonClicked() {
        switch (mApplicationLoan.getStatus()) {
            case ApplicationLoan.Status.ON_APPROVAL:
                if (mApplicationLoan.getAutoIssueWay() == ScoringResult.AutoIssueWay.APPROVED_LESS) {
                    // In both approved states the bottom button is valid only with more than one
                    // product, matching setupApprovedStatus.
                    if (mApplicationLoan.getApprovedProducts().size() > 1) {
                        onApprovedApplicationClicked();
                    } else {
                        throw new IllegalStateException("Bottom button should be invisible for state: " + mApplicationLoan.getStatus() + " and single Approved Product");
                    }
                } else {
                    throw new IllegalStateException("Bottom button should be invisible for state: " + mApplicationLoan.getStatus());
                }
                break;
            case ApplicationLoan.Status.APPROVED:
                if (mApplicationLoan.getApprovedProducts().size() > 1) {
                    onApprovedApplicationClicked();
                } else {
                    throw new IllegalStateException("Bottom button should be invisible for state: " + mApplicationLoan.getStatus() + " and single Approved Product");
                }
                break;
            case ApplicationLoan.Status.FAILURE:
                // The showcase check runs again at click time, because settings may have changed
                // since the layout was built.
                if(isShowCaseAvailable()) {
                    checkNewLoanPossibility(mView::showNewLoanScreen);
                }
                else {
                    throw new IllegalStateException("Bottom button should be invisible for state: FAILURE and ShowCaseSettings !isAvailable");
                }
                break;
            default:
                throw new IllegalStateException("Bottom button should be invisible for state: " + mApplicationLoan.getStatus());
        }
    }

    private void onApprovedApplicationClicked() {
        if(mApplicationLoan.isRequestedIndividualConditions()) {
            mView.setRootIndividualConditionsScreen(new NewLoanParameters(mApplicationLoan));
        } else {
            mView.showApprovedLoanScreen(mApplicationLoan);
        }
    }

    @Override
    public void onCancelLoanClicked() {
        // Connectivity is checked before the confirmation dialog, so the dialog never appears
        // while offline.
        if (!mView.isNetworkConnected()) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
            return;
        }
        mView.showMessageAndHideProgress(
                Text.from(R.string.agree_with_cancel_loan),
                Text.from(R.string.button_cancel_loan),
                (di, i) -> cancelLoan(),
                Text.from(R.string.cancel),
                null
        );
    }

    private void cancelLoan() {
        mView.showProgressDialog();
        mDataRepository.refuseApplicationLoan(mApplicationLoan.getId(), new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                // After a successful refusal, the cached loans and applications are cleared and
                // the result is ignored. Dismissing the message opens the empty-loan screen.
                mDataRepository.clearLoansApplications(new DefaultCallback<>());
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(Text.from(R.string.loan_refused), null,
                        (d, i) -> mView.showEmptyLoanScreen(true), false);
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    public void requestCreateLoan(ApprovedProduct product) {
        mView.showApprovedProductScreen(mApplicationLoan, product);
    }

    @Override
    public void finish() {
        // The base cleanup runs first, and then both realtime callbacks are released together.
        super.finish();
        mRealTimeRepository.unsubscribeOnEvent(mScoringResultCallback, mIndividualConditionsCallback);
    }
}
