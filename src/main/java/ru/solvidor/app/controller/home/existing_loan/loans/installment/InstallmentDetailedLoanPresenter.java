/*
 * Loads installment details for a loan and feeds them to the view. updateLoan disables the
 * buttons, shows the spinners and blocks swipe refresh, then starts four requests: server time,
 * annuity schedule, loan parameters and register balance. Each request raises
 * mReceiveCallbackCount and wraps its callback in CallbackCounter. The results land in
 * mServerDate, mAnnuityPayment or on mLoan, and onAllDataLoaded combines them into the full sum,
 * payment count, duration and next payment before enabling the buttons again.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.installment;

import java.util.Date;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan.BaseDetailedLoanPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.model.DebtSum;
import ru.solvidor.app.model.LoanParameters;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.ServerTime;
import ru.solvidor.app.model.abs_api.annuity.AnnuityPayment;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.register_summary.RegisterSummary;

public class InstallmentDetailedLoanPresenter extends BaseDetailedLoanPresenter<InstallmentDetailedLoanContract.View>
        implements InstallmentDetailedLoanContract.Presenter {

    /**
     * Server date used as "now" when picking future payments and the current payment. It is not
     * updated when the server-time request fails.
     */
    private Date mServerDate;

    /**
     * Last accepted annuity schedule. A response that is null or has an empty schedule list does
     * not replace it.
     */
    private AnnuityPayment mAnnuityPayment;

    public InstallmentDetailedLoanPresenter(InstallmentDetailedLoanContract.View view) {
        super(view);
    }

    @Override
    protected void onInstallmentLoanLoadedOnRefresh(Loan loan) {
        // A refreshed installment loan goes through the same full reload as the initial one.
        updateLoan(loan);
    }

    @Override
    protected void updateLoan(Loan loan) {
        super.updateLoan(loan);
        mView.setButtonsEnabled(false);
        mView.setAnnuityProgressVisible(true);
        mView.setSwipeRefreshEnabled(false);
        loadServerTime();
        loadAnnuity();
        loadLoanParameters();
        loadBalance();
    }

    @Override
    public void onScheduleButtonClick() {
        mView.showPaymentsSchedule(mLoan);
    }

    private void loadServerTime() {
        // The counter is raised before the request is made, so the call is already counted by the
        // time its callback runs.
        ++mReceiveCallbackCount;
        mDataRepository.getServerTime(new CallbackCounter<>(mView, new Callback<ServerTime>() {
            @Override
            public void onDataFetched(ServerTime serverTime) {
                mServerDate = serverTime.getServerDate();
            }

            @Override
            public void onError(DataError error) {
                mView.setAnnuityProgressVisible(false);
            }
        }));
    }

    private void loadLoanParameters() {
        ++mReceiveCallbackCount;
        mDataRepository.getLoanParameters(mLoan, new CallbackCounter<>(mView, new Callback<LoanParameters>() {
            @Override
            public void onDataFetched(LoanParameters loanParameters) {
                mLoan.setParameters(loanParameters);
            }

            @Override
            public void onError(DataError error) {
                mView.setAnnuityProgressVisible(false);
            }
        }));
    }

    private void loadBalance() {
        ++mReceiveCallbackCount;
        mDataRepository.getRegisterSummary(mLoan, new CallbackCounter<>(mView, new Callback<RegisterSummary>() {
            @Override
            public void onDataFetched(RegisterSummary balance) {
                mLoan.setRegisterBalance(balance.getAnnuityBalance());
            }

            @Override
            public void onError(DataError error) {
                // A failed balance request records 0.0 rather than leaving the balance unset, so
                // the full sum is then built from the debt alone. Unlike the other error handlers,
                // this one does not hide the spinners.
                mLoan.setRegisterBalance(0.0);
            }
        }));
    }

    private void loadAnnuity() {
        ++mReceiveCallbackCount;
        mDataRepository.getAnnuityPayment(mLoan, new CallbackCounter<>(mView, new Callback<AnnuityPayment>() {
            @Override
            public void onDataFetched(AnnuityPayment annuityPayment) {
                // A missing or empty schedule is treated like a failed request: the spinners are
                // hidden, and neither mAnnuityPayment nor the loan's annuity payment changes.
                if (annuityPayment == null || annuityPayment.getPayScheduleList().isEmpty()) {
                    onError(DataError.getDefaultError());
                } else {
                    mAnnuityPayment = annuityPayment;
                    mLoan.setAnnuityPayment(mAnnuityPayment);
                }
            }

            @Override
            public void onError(DataError error) {
                mView.setAnnuityProgressVisible(false);
            }
        }));
    }

    @Override
    protected void onAllDataLoaded() {
        resetCallbacks();
        // The register balance is negated before use, so a balance of 500.0 enters as -500.0. It
        // is combined with mDebtSum when that is present, or used alone as a SIMPLE sum otherwise.
        mView.showFullSum(true, mDebtSum != null ? new DebtSum(mDebtSum, -mLoan.getRegisterBalance())
                : new DebtSum(-mLoan.getRegisterBalance(), DebtSum.Type.SIMPLE));
        mView.setFullSumProgressVisible(false);

        // Future payments are picked relative to mServerDate, and the same list feeds both the
        // remaining count and the next-payment lookup.
        List<PaymentDetail> leastPayments = mLoan.getFutureAnnualPayments(mServerDate);
        mView.setPaymentsCount(mLoan.getLeastPaymentsCount(mServerDate, leastPayments));
        mView.setLoanDuration(mAnnuityPayment == null ? null : mAnnuityPayment.getLastPaymentDate());
        mView.setNextPaymentDate(mAnnuityPayment != null ? mAnnuityPayment.getCurrentPaymentDate(mServerDate) : null);

        PaymentDetail currentPayment = mLoan.getNextPayment(mServerDate, leastPayments);
        // When no next payment is found, setNextPayment is not called and that field keeps its
        // current text.
        if (currentPayment != null) {
            mView.setNextPayment(currentPayment.getTotalAmount());
        }
        mView.setButtonsEnabled(true);
        mView.setAnnuityProgressVisible(false);
    }

    @Override
    protected int getPayButtonText() {
        return R.string.button_pay_no_loan;
    }

    @Override
    protected int getProlongationButtonText() {
        return R.string.button_prolongation;
    }

}
