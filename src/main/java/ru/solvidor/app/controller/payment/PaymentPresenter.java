/*
 * Drives the loan payment screen: it loads what is owed, lets the user enter a sum, checks that
 * sum and starts a payment. Once preferences arrive, onPreferencesLoaded fires several repository
 * requests in parallel, each counted through the inherited counters and a CallbackCounter;
 * onDataLoaded then builds a PaymentCalculator and fills the form. Installment loans also fetch
 * balance, annuity schedule and debt sum, and use an AnnuityPaymentCalculator; PDL loans use a
 * RegularPaymentCalculator over the sub-debt list. On continue, the sum is checked against program
 * rules, the server time is checked again, and initPayment opens either a web payment or a card
 * choice screen.
 */
package ru.solvidor.app.controller.payment;

import android.content.DialogInterface;
import android.util.Log;
import android.util.Pair;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.ControllerState;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.payment.PaymentRepository;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.DebtSum;
import ru.solvidor.app.model.LoanParameters;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.QuizActions;
import ru.solvidor.app.model.ServerTime;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;
import ru.solvidor.app.model.abs_api.abs_debt.LoanSubTotalDebtItem;
import ru.solvidor.app.model.abs_api.annuity.AnnuityPayment;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.application_loan.ProgramType;
import ru.solvidor.app.model.payment.PaymentChain;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.model.register_summary.RegisterSummary;
import ru.solvidor.app.tools.calculators.AnnuityPaymentCalculator;
import ru.solvidor.app.tools.calculators.CalculatedSums;
import ru.solvidor.app.tools.calculators.PaymentCalculator;
import ru.solvidor.app.tools.calculators.RegularPaymentCalculator;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.DoubleUtils;
import ru.solvidor.app.utils.ObjectUtils;
import ru.solvidor.app.utils.StringUtils;

public class PaymentPresenter extends BasePresenter<PaymentContract.View> implements PaymentContract.Presenter {
    private static final String TAG = PaymentPresenter.class.getSimpleName();

    /**
     * Lowest accepted payment, checked in onContinueClicked and onInfoClicked; a sum below 1 is
     * rejected.
     */
    private static final int MIN_PAYMENT_SUM = 1;

    private final DataRepository mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    private final PaymentRepository mPaymentRepository = FastMoneyApplication.getInjection().getPaymentRepository();

    private Debt mDebt;
    private List<LoanSubTotalDebtItem> mSubDebtList;
    private DebtSum mDebtSum;
    private Date mServerDate;
    private Quiz mQuiz;
    private Preferences mPreferences;

    private PaymentDetail mNextPayment;
    private double mBalance;

    /**
     * Shared by the two warning dialogs in onContinueClicked, so that pressing continue there
     * skips the remaining checks and goes straight to proceedPayment.
     */
    private final DialogInterface.OnClickListener mContinuePaymentListener
            = (dialog, which) -> proceedPayment();

    /**
     * Starts as the debt total from requestDebt; for installment loans initSchedule replaces it
     * with the rounded full prepayment sum before the calculator is built.
     */
    private double mTotalDebtAmount;
    /**
     * -1 marks a sum not yet chosen, so initPaymentSum treats it like zero and falls back to the
     * calculator total.
     */
    private double mPaymentSum = -1;

    private final Loan mLoan;
    private final ProlongationOffer mProlongationOffer;
    private final PaymentData mPaymentData;

    private PaymentCalculator mPaymentCalculator;

    /**
     * Loan and prolongation offer are read from the view once and kept final; PaymentData wraps
     * them and later collects the sum, date and payment chain.
     */
    public PaymentPresenter(PaymentContract.View view) {
        super(view);
        mLoan = mView.getLoan();
        mProlongationOffer = mView.getProlongationOffer();
        mPaymentData = new PaymentData(mLoan, mProlongationOffer);
    }

    @Override
    public void start() {
        super.start();
        // Preferences load first; onPreferencesLoaded continues the data load once they arrive.
        loadPreferences( true);
        mView.setScheduleVisible(mLoan.getProgramType() == ProgramType.INSTALLMENT);
        mView.setCreditHolidayVisible(mLoan.isCreditHolidayActive());
        mView.setContractId(mLoan.getNumber());
    }

    @Override
    public void finish() {

        // Resets the inherited request counters and the total, and unlocks the continue button, so
        // a later start begins from a clean state.
        mRequestCount = 0;
        mTotalDebtAmount = 0;
        mRequestSuccessCount = 0;
        mRequestError = false;
        mView.setContinueButtonClickable(true);

        super.finish();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.PAYMENT;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        // Without backend settings no request can be made, so this is handled as a preference load
        // failure.
        if (!preferences.hasBackendSettings()) {
            onPreferencesLoadError();
            return;
        }

        // Counters are zeroed before any request increments them; this method is also the retry
        // path from onDataLoadError, so stale counts from a failed round must not carry over.
        mRequestCount = 0;
        mRequestSuccessCount = 0;
        mRequestError = false;
        mView.showProgressDialog();

        mPreferences = preferences;
        mView.setPaymentDate(mPreferences.getMoscowDate());

        // Debt and server time are needed for every program; installment loans add balance,
        // annuity schedule and debt sum. PDL loans show the remain row at once because no debt sum
        // is fetched for them.
        requestDebt();
        requestServerDate();
        if (mLoan.getProgramType() == ProgramType.INSTALLMENT) {
            requestBalance();
            requestAnnuity();
            requestDebtSum();
        } else {
            mView.setRemainVisible(true);
        }
    }

    /**
     * Increments the expected request count before sending, as every request method here does, so
     * the counter matches the number of callbacks that will arrive.
     */
    private void requestDebt() {
        mRequestCount++;

        mDataRepository.getDebt(mLoan, new CallbackCounter<>(mView, new Callback<Debt>() {
            @Override
            public void onDataFetched(Debt data) {
                mDebt = data;
                mSubDebtList = data.getLoanSubTotalDebtItemList();
                if (data.getTotalDebtAmount() != null) {
                    mTotalDebtAmount = data.getTotalDebtAmount();
                } else {
                    // Fails the load: the success that CallbackCounter has just counted is taken
                    // back, and the error goes the way of a failed request.
                    mRequestSuccessCount--;
                    new CallbackCounter<Debt>(mView, this).onError(DataError.getDefaultError());
                }
            }

            @Override
            public void onError(DataError error) {
                Log.d(PaymentPresenter.TAG, "Null LoanSubTotalDebtList");
            }
        }));
    }

    /**
     * Runs in parallel with requestServerDate, so mServerDate may still be null here; the server
     * date from preferences is used in that case.
     */
    private void requestDebtSum() {
        mRequestCount++;

        // Sets the remain row from the previous debt sum; on a first load mDebtSum is null, so the
        // row stays hidden until the reply below arrives.
        mView.setRemainVisible(mDebtSum != null && mDebtSum.getType() != DebtSum.Type.EARLY_REPAYMENT);

        Date serverDate = mServerDate == null ? mPreferences.getServerDate() : mServerDate;
        mDataRepository.requestDebtSum(mLoan, serverDate, new CallbackCounter<DebtSum>(mView, new Callback<DebtSum>() {
            @Override
            public void onDataFetched(DebtSum data) {
                mDebtSum = data;
                mView.setRemainVisible(mDebtSum != null && mDebtSum.getType() != DebtSum.Type.EARLY_REPAYMENT);
                // An early repayment debt sum hides the remain row and retitles the loan sum
                // label.
                if(data != null && data.getType() == DebtSum.Type.EARLY_REPAYMENT){
                    mView.setLoanTitle(Text.from(R.string.label_loan_sum_early));
                }
            }

            @Override
            public void onError(DataError error) {
                Log.d(PaymentPresenter.TAG, "Error requestDebtSum");
            }
        }));
    }

    private void requestServerDate() {
        mRequestCount++;

        mDataRepository.getServerTime(new CallbackCounter<>(mView, new Callback<ServerTime>() {
            @Override
            public void onDataFetched(ServerTime data) {
                // The payment sum stays editable unless the loan is a PDL signed today. For
                // example, a PDL signed on the server date gets a locked field, and an installment
                // loan signed the same day stays editable.
                mServerDate = data.getServerDate();
                mView.setEnabledPaymentSum(!isLoanCreatedToday() ||
                        (mLoan.getProgramType() != ProgramType.PDL));
            }

            @Override
            public void onError(DataError error) {
                Log.d(PaymentPresenter.TAG, "Null ServerTime");
            }
        }));
    }

    private void requestBalance() {
        mRequestCount++;

        mDataRepository.getRegisterSummary(mLoan, new CallbackCounter<>(mView, new Callback<RegisterSummary>() {
            @Override
            public void onDataFetched(RegisterSummary data) {
                // Kept for the annuity calculator, the schedule balance row and the balance
                // adjustment in showDetail.
                mBalance = data.getAnnuityBalance();
            }

            @Override
            public void onError(DataError error) {
                Log.d(PaymentPresenter.TAG, "Null balance");
            }
        }));
    }

    private void requestAnnuity() {
        mRequestCount++;

        mDataRepository.getAnnuityPayment(mLoan, new CallbackCounter<>(mView, new Callback<AnnuityPayment>() {
            @Override
            public void onDataFetched(AnnuityPayment data) {
                mLoan.setAnnuityPayment(data);
            }

            @Override
            public void onError(DataError error) {
                Log.d(PaymentPresenter.TAG, "Null AnnuityPayment");
            }
        }));
    }

    private void requestLoanParameters() {
        mRequestCount++;

        mDataRepository.getLoanParameters(mLoan, new CallbackCounter<>(mView, new Callback<LoanParameters>() {
            @Override
            public void onDataFetched(LoanParameters data) {
                mLoan.setParameters(data);
            }

            @Override
            public void onError(DataError error) {
                Log.d(PaymentPresenter.TAG, "Null LoanParameters");
            }
        }));
    }

    @Override
    protected void onDataLoaded() {
        requestQuiz();
        switch (mLoan.getProgramType()) {
            case INSTALLMENT:
                if (mLoan.getAnnuityPayment() != null) {
                    // Задолженность: платеж по графику, остаток долга и тп
                    initSchedule(mLoan.getAnnuityPayment(), mServerDate);
                }
                break;
            case PDL:
                // Полная задолженность
                initCalculator(mSubDebtList);
                mView.setExpiresDate(mLoan.getExpireDate());
                break;

        }
        // Written after the switch because initSchedule may have replaced mTotalDebtAmount with
        // the rounded full prepayment sum.
        mView.setLoanSum(mTotalDebtAmount);
        initPaymentSum();

        // The early payment notice is shown only when a debt sum exists, is not an early repayment
        // and the preference text is not empty; otherwise passing null clears it.
        if (mDebtSum != null && mDebtSum.getType() != DebtSum.Type.EARLY_REPAYMENT && !StringUtils.isEmpty(mPreferences.getLoanNotificationBeforePdpChdp())) {
            mView.showEarlyPaymentText(Text.from(mPreferences.getLoanNotificationBeforePdpChdp()));
        } else {
            mView.showEarlyPaymentText(null);
        }

    }

    @Override
    protected void onDataLoadError(DataError error) {
        // Repeat reruns onPreferencesLoaded with the stored preferences, which resets the counters
        // and sends all requests again; cancel leaves the screen. The final false is passed to the
        // view together with both buttons.
        mView.showMessageAndHideProgress(error.toText(), Text.from(R.string.button_repeat),
                (dialog, which) -> onPreferencesLoaded(mPreferences), Text.from(R.string.button_cancel),
                (dialog, which) -> mView.popCurrentController(), false);
    }

    private void initSchedule(AnnuityPayment payment, Date serverDate) {
        // The expiry date is the debt sum date only for an early repayment that carries a date;
        // otherwise it is the last date of the annuity schedule.
        Date expiresDate = mDebtSum != null && mDebtSum.getType() == DebtSum.Type.EARLY_REPAYMENT && mDebtSum.getDate() != null ? mDebtSum.getDate() : payment.getLastPaymentDate();

        mView.setExpiresDate(expiresDate);
        mView.setScheduleDate(payment.getCurrentPaymentDate(mServerDate));

        // Without a next payment, mNextPayment, the total and the calculator stay unset;
        // getRoundedFullPrepaymentSum must not run in that state unless the debt sum is an early
        // repayment.
        PaymentDetail nextPayment = mLoan.getNextPayment(serverDate);
        if (nextPayment != null) {
            mNextPayment = nextPayment;
            // The total must be replaced before initCalculator, because the calculator is built
            // from mTotalDebtAmount.
            mTotalDebtAmount = getRoundedFullPrepaymentSum();
            initCalculator(nextPayment);
            mView.setSchedulePayment(mNextPayment.getTotalAmount());
        }
        mView.setScheduleBalance(mBalance);
    }

    /**
     * A prolongation offer takes priority; otherwise a sum not yet chosen (-1 or 0) becomes the
     * calculator total. With no offer and no calculator the sum becomes 0 and the field shows 0.
     */
    private void initPaymentSum() {
        updateSumsFromProlongation();

        if (mPaymentSum <= 0) {
            mPaymentSum = mPaymentCalculator == null ? 0 : mPaymentCalculator.getTotal();
        }

        if (mPaymentSum <= 0) {
            mView.setPaymentSum(0);
        } else {
            mView.setPaymentSum(mPaymentSum);
        }
    }

    private void updateSumsFromProlongation() {
        // For a loan signed today the offer is ignored and the calculator total is used instead.
        if (mProlongationOffer != null && !isLoanCreatedToday()) {
            mPaymentSum = mProlongationOffer.getPercentAmount();
            mView.setPaymentSum(mPaymentSum);
        }
    }

    private boolean isLoanCreatedToday() {
        // Compares only the calendar date of signing with the server date; before the server time
        // arrives mServerDate is null and the result depends on DateUtils.
        return DateUtils.isDateEqual(mLoan.getSignedDate(), mServerDate);
    }

    private void initCalculator(List<LoanSubTotalDebtItem> debtList) {
        mPaymentCalculator = new RegularPaymentCalculator(mTotalDebtAmount, debtList);
    }

    private void initCalculator(PaymentDetail paymentDetail) {
        mPaymentCalculator = new AnnuityPaymentCalculator(mTotalDebtAmount, paymentDetail, mBalance);
    }

    /**
     * The upper limit for installment loans is the rounded full prepayment, or 0 when there is no
     * next payment; for PDL it is the full debt. For example, with a limit of 5000, typing 4000
     * stores the sum and updates the remain, while typing 6000 resets the field to 5000 and leaves
     * mPaymentSum unchanged here.
     */
    @Override
    public void onPaymentSumChanged(String sum) {
        try {
            double newPaymentSum = StringUtils.getSumFromString(sum);
            double maxPayment;
            if (mLoan.getProgramType() == ProgramType.INSTALLMENT) {
                maxPayment = mNextPayment == null ? 0 : getRoundedFullPrepaymentSum();
            } else maxPayment = mTotalDebtAmount;
            // For an early repayment any sum is stored without a cap and the remain is not
            // recalculated.
            if (mDebtSum != null && mDebtSum.getType() == DebtSum.Type.EARLY_REPAYMENT) {
                mPaymentSum = newPaymentSum;
            } else if (newPaymentSum <= maxPayment) {
                updatePaymentSumValues(newPaymentSum);

            } else {
                mView.setPaymentSum(maxPayment);

            }
        } catch (NumberFormatException e) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_number_format),
                    Text.from(R.string.label_ok), (dialog, which) -> mView.setPaymentSum(mTotalDebtAmount));
        }
    }

    private void updatePaymentSumValues(double newPaymentSum) {
        // A missing calculator means the data load left no basis for splitting the sum, so the
        // user is offered a reload through loadPreferences; the counters and total are reset first
        // so that load starts clean.
        if (mPaymentCalculator == null) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_empty_calculator),
                    Text.from(R.string.label_ok), (dialog, which) -> loadPreferences(),
                    Text.from(R.string.cancel), (dialog, which) -> mView.popCurrentController(), false);
            mTotalDebtAmount = 0;
            mRequestSuccessCount = 0;
            mRequestError = false;
        } else {
            mPaymentSum = newPaymentSum;
            // The calculator splits the entered sum into parts; only the remain is shown while
            // typing.
            CalculatedSums sums = mPaymentCalculator.getSums(newPaymentSum);
            mView.setRemainSum(sums.getRemain());
        }
    }

    @Override
    public boolean onBackPressed() {
        if (ControllerState.isViewActive(mView)) {
            mView.hideProgressDialog();
            mView.popCurrentController();
        }
        return super.onBackPressed();
    }

    @Override
    public void onEditSumActionDone() {
        mView.clearEditSumFocus();
    }

    /**
     * Each branch returns after showing an error or a warning; only a sum that passes every check
     * reaches proceedPayment directly, and a warning still reaches it through its continue button.
     */
    @Override
    public void onContinueClicked() {
        switch (mLoan.getProgramType()) {
            case INSTALLMENT:
                if(mDebtSum != null && mDebtSum.getType() == DebtSum.Type.EARLY_REPAYMENT){
                    // early repayment: the upper limit is not checked
                }else if (mNextPayment == null || mPaymentSum > getRoundedFullPrepaymentSum()) {
                    mView.showMessageAndHideProgress(Text.from(R.string.max_payment_prepayment_error));
                    return;
                }

                if (mPaymentSum < MIN_PAYMENT_SUM) {
                    mView.showMessageAndHideProgress(Text.from(R.string.min_payment_count_error));
                    return;
                }

                // Paying less than the scheduled amount on the scheduled day brings up a warning
                // with the shortfall. For example, scheduled 3000 and entered 2500 gives a message
                // about 500 rubles more.
                if (mNextPayment != null && mPaymentSum < mNextPayment.getTotalAmount() &&
                        DateUtils.isSameDay(mServerDate, mNextPayment.getPaymentDate())) {
                    String sumToMinPayment = StringUtils.formatSumWithDot(mNextPayment.getTotalAmount() - mPaymentSum);
                    String sumString = mView.getString(R.string.rubles_pattern, sumToMinPayment);
                    String message = mView.getString(R.string.message_not_enough_payment, sumString);
                    mView.showMessageAndHideProgress(Text.from(message), Text.from(R.string.button_continue),
                            mContinuePaymentListener, Text.from(R.string.cancel), null);
                    return;
                }
                // A sum above the scheduled amount plus the minimum prepayment, but below the full
                // prepayment, warns about an extra payment. For example, scheduled 3000, minimum
                // 500 and full 20000: 3600 warns, 3400 and 20000 pass.
                if (mNextPayment != null && mLoan.getParameters() != null && mPaymentSum > (mNextPayment.getTotalAmount() +
                        mLoan.getParameters().getPrepaymentMinAmount()) && mPaymentSum < getRoundedFullPrepaymentSum()) {
                    String paymentDate = DateUtils.sUiDateFormat.format(mNextPayment.getPaymentDate());
                    String message = mView.getString(R.string.message_extra_payment, paymentDate);
                    mView.showMessageAndHideProgress(Text.from(message), Text.from(R.string.button_continue),
                            mContinuePaymentListener, Text.from(R.string.cancel), null);
                    return;
                }
                break;
            case PDL:
                // A PDL payment must lie between 1 and the full debt, both ends included.
                if (mPaymentSum > mTotalDebtAmount || mPaymentSum < MIN_PAYMENT_SUM) {
                    mView.showMessageAndHideProgress(Text.from(R.string.wrong_payment_count_error));
                    return;
                }

                break;
        }

        proceedPayment();
    }

    /**
     * Round-trips the amount through the formatted string, so the limit compared here equals the
     * sum the user sees. Precondition: mNextPayment is set unless the debt sum is an early
     * repayment.
     */
    private double getRoundedFullPrepaymentSum() {
        return StringUtils.getSumFromString(StringUtils.formatSumWithDot(mDebtSum != null && mDebtSum.getType() == DebtSum.Type.EARLY_REPAYMENT ? mDebtSum.getSum() : mNextPayment.getFullPrepayment()));
    }

    private void proceedPayment() {
        // The button is locked while the server time is checked again; every outcome of
        // checkCurrentTime and startPayment unlocks it again.
        mView.setContinueButtonClickable(false);
        checkCurrentTime();
    }

    @Override
    public void onScheduleInfoClicked() {
        if (mNextPayment == null) {
            return;
        }
        // Shows how the scheduled payment splits up, without adding the balance.
        showDetail(mNextPayment.getTotalAmount(), false);
    }

    @Override
    public void onInfoClicked() {
        if (mPaymentSum < MIN_PAYMENT_SUM) {
            mView.showMessageAndHideProgress(Text.from(R.string.min_payment_count_error));
            return;
        }

        // Shows how the entered sum splits up, with the balance added so the calculator sees the
        // money that will actually be available.
        showDetail(mPaymentSum, true);
    }

    private Pair<Text, Text> makeTextPair(int labelRes, double value) {
        return Pair.create(Text.from(labelRes),
                Text.from(mView.getString(R.string.rubles_pattern, StringUtils.formatSumWithDot(value))));
    }

    /**
     * With addBalance the calculator splits the sum plus balance, and the sum shown at the bottom
     * is that figure minus the balance. For example, sum 1000 and balance 200 split 1200 and show
     * 1000; without addBalance, 1000 is split and 800 is shown.
     */
    private void showDetail(double sum, boolean addBalance) {
        if (addBalance) {
            sum += mBalance;
        }

        List<Pair<Text, Text>> infoList = new ArrayList<>();
        if (mPaymentCalculator != null) {
            CalculatedSums calculatedSums = mPaymentCalculator.getSums(sum);
            infoList.addAll(Arrays.asList(
                    makeTextPair(R.string.label_main_loan, calculatedSums.getMainDebt() + calculatedSums.getExtra()),
                    makeTextPair(R.string.label_only_percents, calculatedSums.getPercent()),
                    makeTextPair(R.string.label_only_peny, calculatedSums.getPenny())
            ));

            switch (mLoan.getProgramType()) {
                case INSTALLMENT:
                    infoList.addAll(Arrays.asList(
                            makeTextPair(R.string.label_overdue_percents_detail, calculatedSums.getPercentOverdue()),
                            makeTextPair(R.string.label_overdue_main_debt_detail, calculatedSums.getMainDebtOverdue()),
                            makeTextPair(R.string.label_balance_least, -mBalance)
                    ));
                    break;
            }

        }

        mView.showDetail(infoList, DoubleUtils.getPozitiveOrZero(sum - mBalance));
    }

    @SuppressWarnings("ConstantConditions")
    private void checkCurrentTime() {
        mView.showProgressDialog();
        mDataRepository.getServerTime(new SmartCallback<ServerTime>(mView) {
            @Override
            public void onSmartDataFetched(ServerTime data) {
                if (DateUtils.isDateInPaymentAttentionRange(data.getMoscowDate())) {
                    mView.hideProgressDialog();
                    mView.setContinueButtonClickable(true);

                    mView.showMessageAndHideProgress(Text.from(R.string.time_attention),
                            Text.from(R.string.label_ok), (dialog, which) -> startPayment(),
                            Text.from(R.string.cancel), null);
                } else {
                    startPayment();
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(Text.from(R.string.error_payment_init));
                mView.setContinueButtonClickable(true);
            }
        });
    }

    /**
     * The sum is sent in penny together with the loan id; the first argument is passed as false.
     */
    private void startPayment() {
        mView.setContinueButtonClickable(false);
        // Must run before initPayment so the sum sent and the data handed to the next screen match
        // the latest entry.
        updatePaymentData();
        mPaymentRepository.initPayment(false, mPaymentData.getPaymentSumInPenny(), mLoan.getId(),
                new SmartCallback<PaymentChain>(mView) {
                    @Override
                    public void onSmartDataFetched(PaymentChain data) {
                        mView.hideProgressDialog();
                        mView.setContinueButtonClickable(true);
                        mPaymentData.setPaymentChain(data);

                        // A payment URL takes priority over a card list; if the chain has neither,
                        // an unknown error is shown.
                        if (!ObjectUtils.isEmpty(data.getPaymentUrl())) {
                            mView.showPaymentWebViewScreen(mPaymentData, mQuiz);
                        } else if (!ObjectUtils.isEmpty(data.getCardList())) {
                            mView.showChooseCardScreen(mPaymentData, mQuiz);
                        } else {
                            mView.showMessageAndHideProgress(Text.from(R.string.error_unknown));
                        }
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        mView.hideProgressDialog();
                        mView.setContinueButtonClickable(true);
                        mView.showMessageAndHideProgress(error);
                    }
                });
    }

    private void updatePaymentData() {
        mPaymentData.setPaymentDate(mPreferences.getMoscowDate());
        mPaymentData.setPaymentSum(mPaymentSum);
        mPaymentData.setTotalDebtAmount(mTotalDebtAmount);
    }

    /**
     * The quiz is requested only when it is enabled and its after-pay action is true. A failure is
     * ignored, so mQuiz stays null and null is passed on to the payment screens.
     */
    private void requestQuiz() {
        if (mPreferences.getQuizEnabled()) {
            QuizActions quizActions = mPreferences.getQuizClientActions();
            if (quizActions != null && quizActions.needAfterPay() != null && quizActions.needAfterPay()) {
                mDataRepository.getQuiz(new SmartCallback<Quiz>(mView) {
                    @Override
                    public void onSmartDataFetched(Quiz data) {
                        mQuiz = data;
                    }

                    @Override
                    public void onSmartError(DataError error) {

                    }
                });
            }
        }
    }

    @Override
    public void onKeyboardShown() {

        // Clears a field holding exactly 0 so the user types a fresh value instead of editing the
        // zero.
        if (mPaymentSum == 0) {
            mView.clearPaymentSum();
        }

    }

    @Override
    public void onKeyboardHidden() {
        mView.clearEditSumFocus();
        // Rewrites the field with the stored sum, so text that was not accepted, such as a sum
        // over the limit, is replaced by the last valid value.
        mView.setPaymentSum(mPaymentSum);
    }
}
