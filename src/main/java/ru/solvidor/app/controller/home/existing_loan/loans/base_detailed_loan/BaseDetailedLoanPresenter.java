/*
 * Fills a detailed loan screen according to the loan's status once preferences have loaded. Each
 * status-specific setup sets the status, sum, loan number and buttons; payable states also start
 * background requests for the total debt and, if needed, interest rates. Each request is wrapped
 * in CallbackCounter, which counts answers against the number of requests started; when all have
 * answered, swipe refresh is re-enabled and the final debt sum is requested and shown. Button
 * clicks are routed by loan status, and every content display may also offer a refinance dialog.
 * Subclasses supply the prolongation and payment button texts.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan;

import android.text.Html;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.home.existing_loan.loans.BaseLoanPresenter;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.DebtSum;
import ru.solvidor.app.model.LoanCession;
import ru.solvidor.app.model.ProlongationAvailable;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.abs_api.abs_debt.LoanSubTotalDebtItem;
import ru.solvidor.app.model.abs_api.interest_rate.InterestRate;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.tools.calculators.PaymentCalculator;
import ru.solvidor.app.tools.calculators.RegularPaymentCalculator;
import ru.solvidor.app.utils.DateUtils;

public abstract class BaseDetailedLoanPresenter<T extends BaseDetailedLoanContract.View> extends BaseLoanPresenter<T>
        implements BaseDetailedLoanContract.Presenter {

    /**
     * Compared with the day difference to the expire date, so only a loan expiring in exactly one
     * day triggers the expiry notification.
     */
    private static final int DAYS_BEFORE_EXPIRE_TO_NOTIFY = 1;

    /**
     * Computed in updateLoan and read later by showRefinanceDialog, so updateLoan must run before
     * showContent for the dialog to be considered.
     */
    private boolean isRefinanceAvailable;

    /**
     * Written by the checkAllDataLoaded response and displayed in onAllDataLoaded.
     */
    protected DebtSum mDebtSum;

    /**
     * Incremented once before each counted request is sent. mReceiveCallback counts answers,
     * successes and errors alike; when the two are equal, the final debt-sum step runs.
     */
    protected int mReceiveCallbackCount;
    protected int mReceiveCallback;

    public BaseDetailedLoanPresenter(T view) {
        super(view);
    }

    @Override
    public void onPreferencesLoaded(Preferences response) {
        super.onPreferencesLoaded(response);

        // A loaded loan without backend settings is reported as a preference error, and the method
        // stops before the progress dialog is shown.
        if (mLoan != null && !mPreferences.hasBackendSettings()) {
            onPreferencesLoadError();
            return;
        }

        mView.showProgressDialog();
        if (mLoan != null) updateLoan(mLoan);

        // The quiz request depends only on the view's flag, not on whether a loan is present.
        if (mView.getNeedQuiz()) requestQuiz();
    }

    protected void updateLoan(Loan loan) {
        // Counters start from zero so this pass's requests alone decide when all data has arrived.
        resetCallbacks();

        mView.setUnknownStateVisible(loan.getStatus() == Loan.Status.APPROVED);

        isRefinanceAvailable = mPreferences.isRefinanceEnabled() && loan.isRefinancingAvailable();
        mView.setRefinanceVisible(isRefinanceAvailable);

        // APPROVED only shows content, with no buttons or sums set up here. Statuses not listed
        // set up nothing, yet still reach updateDaysOverdue below.
        switch (loan.getStatus()) {

            case Loan.Status.ACTIVE:
                setupActiveStatus(loan);
                break;
            case Loan.Status.SOLD:
                setupSoldStatus(loan);
                break;
            case Loan.Status.APPROVED:
                showContent();
                break;
            case Loan.Status.EXPIRED:
                setupExpiredStatus(loan);
                break;
            default:
                break;
        }

        updateDaysOverdue(loan);
    }

    private void setupActiveStatus(Loan loan) {
        mView.showStatus(R.string.loan_status_active, R.drawable.ic_status_active, R.color.snot_two);
        mView.showSum(true, loan.getSum(), R.color.metallic_blue);
        mView.showLoanNumber(loan.getNumber(), loan.getSignedDate());
        mView.setLoanDuration(loan.getExpireDate());
        checkPercents(loan);

        // The left button's enabled state comes from the loan's prolongation flag, and its text
        // comes from the subclass.
        mView.setupLeftButton(true, mLoan.isProlongationAvailable(), R.drawable.ic_prolongate, getProlongationButtonText());
        mView.setupBottomButton(true, R.color.dodger_blue, R.string.button_loan_info);
        mView.setupRightButton(true, R.drawable.ic_payment, getPayButtonText());

        // For example, a loan expiring tomorrow gives a difference of 1, so the notice is shown if
        // preferences still allow it for this loan id.
        if (getDayDifference(loan.getExpireDate()) == DAYS_BEFORE_EXPIRE_TO_NOTIFY) {
            if (mPreferences.needShowExpiresNotification(loan.getId())) {
                mView.showLoanExpiresNotification();
            }
        }

        String warningText = mPreferences.getCommissionWarningText();
        // The HTML warning is parsed into styled Text. An absent warning passes null.
        mView.setCommissionText(warningText == null ? null : Text.from(Html.fromHtml(warningText)));

        showContent();
    }

    private void setupExpiredStatus(Loan loan) {
        mView.showStatus(R.string.loan_status_expired, R.drawable.ic_status_expired, R.color.coral_red);
        mView.showSum(true, loan.getSum(), R.color.coral_red);
        mView.showLoanNumber(loan.getNumber(), loan.getSignedDate());
        mView.setLoanDuration(loan.getExpireDate());
        checkPercents(loan);

        mView.setupLeftButton(true, mLoan.isProlongationAvailable(), R.drawable.ic_prolongate, getProlongationButtonText());
        mView.setupBottomButton(true, R.color.dodger_blue, R.string.button_loan_info);
        mView.setupRightButton(true, R.drawable.ic_payment, getPayButtonText());

        mView.setCommissionText(null);

        showContent();
    }

    private void setupSoldStatus(Loan loan) {
        mView.showStatus(R.string.loan_status_sold, R.drawable.ic_status_sold, R.color.ocean_blue);
        mView.showSum(true, loan.getSum(), R.color.ocean_blue);
        mView.showLoanNumber(loan.getNumber(), loan.getSignedDate());
        mView.showInterestRate(false, 0.0);
        mView.setLoanDuration(loan.getExpireDate());
        mView.setupBottomButton(true, R.color.dodger_blue, R.string.button_loan_info);

        // A sold loan is payable unless its cession is present and marked sold out. Otherwise the
        // screen switches to the new-loan layout.
        if (loan.isSoldLoanCanBePayed()) {
            // проверка, можно ли погасить
            LoanCession cession = loan.getCession();
            if (cession != null && cession.isLoanSoldOut()) {
                setupSoldOutStatus();
            } else {
                // A payable sold loan hides the left button, offers payment on the right and loads
                // the debt and rate like an active loan.
                mView.setupLeftButton(false, false, 0, null);
                mView.setupRightButton(true, R.drawable.ic_payment, getPayButtonText());
                checkPercents(loan);
            }
        } else {
            setupSoldOutStatus();
        }

        mView.setCommissionText(null);
        showContent();
    }

    /**
     * Hides payment and the rate, puts a new-loan button on the left and passes a zero simple debt
     * sum with the full-sum flag off.
     */
    private void setupSoldOutStatus() {
        // если погасить нельзя
        mView.setupLeftButton(true, true, R.drawable.ic_triangles, R.string.button_new_loan);
        mView.setupRightButton(false, 0, null);
        mView.showInterestRate(false, 0.0);
        mView.showFullSum(false, new DebtSum(0.0, DebtSum.Type.SIMPLE));
    }

    private void updateDaysOverdue(Loan loan) {
        int state = loan.getStatus();
        // Only SOLD and EXPIRED loans get an overdue day count, measured from the expire date to
        // the server date and saved through the repository.
        if (state == Loan.Status.SOLD || state == Loan.Status.EXPIRED) {
            loan.setCountDaysOverdue(DateUtils.differenceBetweenTwoDate(mPreferences.getServerDate(), loan.getExpireDate()));
            mDataRepository.updateLoan(loan);
        }
    }

    /**
     * The total-debt request is always counted. The rate request is counted only when the loan has
     * no rate for the server date. With a cached rate the count is 1; without one it is 2, so both
     * answers are needed before the final step.
     */
    private void checkPercents(Loan loan) {
        // Swipe refresh stays off until CallbackCounter sees every answer.
        mView.setSwipeRefreshEnabled(false);
        mView.showFullSum(true, null);
        mView.setFullSumProgressVisible(true);
        getTotalDebt(loan);

        Double percent = loan.getCurrentPercent(mPreferences.getServerDate());
        if (percent == null) {
            mView.setSwipeRefreshEnabled(false);
            mView.showInterestRate(true, null);
            mView.setInterestRateProgressVisible(true);
            getPercent(loan);
        } else {
            mView.setInterestRateProgressVisible(false);
            mView.showInterestRate(true, percent);
        }
    }

    /**
     * Results are written into the given loan and saved through the repository.
     */
    private void getTotalDebt(final Loan loan) {
        mReceiveCallbackCount++;
        mDataRepository.getDebt(mLoan, new CallbackCounter<>(mView, new Callback<Debt>() {
            @Override
            public void onDataFetched(Debt data) {
                // A null body is handled as an error. The counter has already counted this answer,
                // so the final step still runs.
                if (data == null) {
                    onError(DataError.getDefaultError());
                    return;
                }

                // A debt without a total amount leaves the loan unchanged. The full-sum progress
                // is then cleared only by the final step.
                if (data.getTotalDebtAmount() != null) {
                    loan.setDebtSum(data.getTotalDebtAmount());
                    loan.setDebt(data);
                    initDetailsSum(data, loan);

                    mDataRepository.updateLoan(loan);
                }
            }

            @Override
            public void onError(DataError error) {
                mView.showErrorFullSum();
                mView.setFullSumProgressVisible(false);
            }
        }));
    }

    private void getPercent(final Loan loan) {
        mReceiveCallbackCount++;
        mDataRepository.getInterestRateList(loan.getId(), new CallbackCounter<>(mView, new Callback<List<InterestRate>>() {
            @Override
            public void onDataFetched(List<InterestRate> data) {
                // An empty rate list is treated the same as a failed request.
                if (data == null || data.isEmpty()) {
                    onError(DataError.getDefaultError());
                    return;
                }

                loan.setInterestRateList(data);
                mDataRepository.updateLoan(loan);

                Double currentPercent = loan.getCurrentPercent(mPreferences.getServerDate());
                mView.setInterestRateProgressVisible(false);

                // The rates were fetched, but none applies to the server date, so an error is
                // shown instead of a rate.
                if (currentPercent == null) {
                    mView.showErrorInterestRate();
                } else {
                    mView.showInterestRate(true, currentPercent);
                }
            }

            @Override
            public void onError(DataError error) {
                mView.showErrorInterestRate();
                mView.setInterestRateProgressVisible(false);
            }
        }));
    }

    /**
     * Splits the total debt into its interest and penalty parts using RegularPaymentCalculator
     * over the sub-total items, then saves the loan.
     */
    private void initDetailsSum(Debt debt, Loan loan) {
        List<LoanSubTotalDebtItem> loanSubTotalDebtItemList = debt.getLoanSubTotalDebtItemList();
        Double debtSum = debt.getTotalDebtAmount();

        if (debtSum != null) {
            PaymentCalculator calculator = new RegularPaymentCalculator(debtSum, loanSubTotalDebtItemList);
            loan.setPercentDebt(calculator.getTotalPercent());
            loan.setPennyDebt(calculator.getRequestPenny());
            mDataRepository.updateLoan(loan);
        }
    }

    @Override
    public void requestRefreshLoan() {
        // Counters are cleared before the refresh, so the reloaded loan's requests are counted
        // from zero.
        resetCallbacks();
        super.requestRefreshLoan();
    }

    @Override
    public void onRightButtonClicked() {
        // A SOLD loan that cannot be paid falls through to the default case and throws, because
        // setupSoldStatus hides the right button in that case.
        switch (mLoan.getStatus()) {
            case Loan.Status.ACTIVE:
            case Loan.Status.EXPIRED:
                onPaymentClicked();
                break;
            case Loan.Status.SOLD:
                if (mLoan.isSoldLoanCanBePayed()) {
                    onPaymentClicked();
                    break;
                }
            default:
                throw new IllegalStateException("Right button should be invisible for state: " + mLoan.getStatus());
        }
    }

    @Override
    public void onLeftButtonClicked() {
        // For SOLD loans, the only visible left button is the new-loan button set by
        // setupSoldOutStatus.
        switch (mLoan.getStatus()) {
            case Loan.Status.ACTIVE:
            case Loan.Status.EXPIRED:
                getProlongationAvailable();
                break;
            case Loan.Status.SOLD:
                mView.showNewLoanScreen();
                break;
            default:
                throw new IllegalStateException("Left button should be invisible for state: " + mLoan.getStatus());
        }
    }

    private void getProlongationAvailable() {
        // Prolongation availability is asked from the server on each click. If it is unavailable,
        // the server's description is shown as a message.
        mView.showProgressDialog();
        mDataRepository.getProlongationAvailable(mLoan.getId(), new SmartCallback<ProlongationAvailable>(mView) {
            @Override
            public void onSmartDataFetched(ProlongationAvailable data) {
                mView.hideProgressDialog();
                if (data.isProlongationAvailable()) {
                    mView.showChooseProlongationDatesScreen(data, mLoan);
                } else {
                    mView.showMessageAndHideProgress(Text.from(data.getUnavailableDescription()));
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    public void onBottomButtonClicked() {
        switch (mLoan.getStatus()) {
            case Loan.Status.ACTIVE:
            case Loan.Status.SOLD:
            case Loan.Status.EXPIRED:
                onInfoClicked();
                break;
            default:
                throw new IllegalStateException("Bottom button should be invisible for state: " + mLoan.getStatus());
        }
    }

    protected abstract int getProlongationButtonText();

    protected abstract int getPayButtonText();

    @Override
    protected void showContent() {
        super.showContent();
        showRefinanceDialog();
    }

    private void showRefinanceDialog() {
        // The dialog is requested only when refinancing is enabled for this loan and the local
        // flag allows it. On error the flag is set back to true, so a later showContent can try
        // again.
        if (isRefinanceAvailable && mLocalPreferences.needShowRefinanceDialog()) {
            mDataRepository.requestRefinanceDialogText(mLoan.getId(), new SmartCallback<Text>(mView) {
                @Override
                public void onSmartDataFetched(Text data) {
                    if (data != null) {
                        // The refinance button opens the new-loan flow through onRefinanceClicked.
                        // A null dialog text shows nothing.
                        mView.show2wayChooserDialog(null,
                                data,
                                Text.from(R.string.button_refinance), (dialog, which) -> onRefinanceClicked(),
                                Text.from(R.string.button_not_now), null);
                    }
                }

                @Override
                public void onSmartError(DataError error) {
                    mLocalPreferences.setNeedShowRefinanceDialog(true);
                }
            });
        }
    }

    @Override
    public void onRefinanceClicked() {
        mView.pushControllerAnimated(NewLoanController.newInstance(true));
    }

    private void onInfoClicked() {
        mView.showLoanDetails(mLoan);
    }

    private void checkAllDataLoaded() {
        // This is the final step after all counted requests have answered: it asks for the debt
        // sum at the server date and stores it. The callback parameter shadows the field, hence
        // the outer-class qualifier.
        mDataRepository.requestDebtSum(mLoan, mPreferences.getServerDate(), new SmartCallback<DebtSum>(mView) {
            @Override
            public void onSmartDataFetched(DebtSum mDebtSum) {
                BaseDetailedLoanPresenter.this.mDebtSum = mDebtSum;
                onAllDataLoaded();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showErrorFullSum();
                mView.setFullSumProgressVisible(false);
            }
        });


    }

    /**
     * Clears the counters and shows the stored debt sum with its progress hidden. Subclasses may
     * override this to run extra work once loading is complete.
     */
    protected void onAllDataLoaded() {
        resetCallbacks();

        mView.showFullSum(true, mDebtSum);
        mView.setFullSumProgressVisible(false);
    }

    protected void resetCallbacks() {
        mReceiveCallbackCount = 0;
        mReceiveCallback = 0;
    }

    /**
     * Wraps a Callback so that each answer, success or error, is counted before the inner callback
     * runs. For example, with two requests the first answer gives 1 of 2 and nothing more happens;
     * the second gives 2 of 2 and starts checkAllDataLoaded. Delegating first means the inner
     * callback's loan updates are saved before the final request.
     */
    public class CallbackCounter<G> extends SmartCallback<G> {
        private Callback<G> callback;

        public CallbackCounter(BaseView view, Callback<G> callback) {
            super(view);
            this.callback = callback;
        }

        @Override
        public void onSmartDataFetched(G data) {
            mReceiveCallback++;
            callback.onDataFetched(data);
            if (mReceiveCallback == mReceiveCallbackCount) {
                mView.setSwipeRefreshEnabled(true);
                checkAllDataLoaded();
            }
        }

        @Override
        public void onSmartError(DataError error) {
            mReceiveCallback++;
            // A failed request still counts, so an error on one request never blocks the final
            // debt-sum step.
            callback.onError(error);
            if (mReceiveCallback == mReceiveCallbackCount) {
                mView.setSwipeRefreshEnabled(true);
                checkAllDataLoaded();
            }
        }
    }
}
