/*
 * Loads the payment history for the user's current loan and feeds it to the view. Loading runs in
 * two asynchronous steps: the loan retriever first reports the loan condition, and only then is
 * the payment repository asked for that loan's history. start begins a non-forced load behind the
 * progress overlay with swiping disabled. onRefresh repeats the chain with force set, and every
 * outcome ends in stopRefreshing.
 */
package ru.solvidor.app.controller.my_cards.history_payments;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.my_cards.CreditCardsContract;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.LoanRetriever;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.payment.PaymentRepository;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.application_loan.LoanCondition;
import ru.solvidor.app.model.payment.PaymentHistory;

public class PaymentsHistoryPresenter extends BasePresenter<PaymentsHistoryContract.View> implements PaymentsHistoryContract.Presenter {

    /**
     * Set by the hosting cards page through setPagePresenter.
     */
    private CreditCardsContract.PresenterListener mPresenterListener;
    private final PaymentRepository mPaymentRepository;
    private final LoanRetriever mLoanRetriever;

    public PaymentsHistoryPresenter(PaymentsHistoryContract.View view) {
        super(view);
        // Both data sources come from the application-wide injection object when the presenter is
        // built.
        mPaymentRepository = FastMoneyApplication.getInjection().getPaymentRepository();
        mLoanRetriever = FastMoneyApplication.getInjection().getLoanRetriever();
    }

    @Override
    protected ScreenNames getScreenName() {
        return null;
    }

    @Override
    public void start() {
        super.start();
        // Swipe stays off until the first load finishes, so a refresh cannot start on top of it;
        // stopRefreshing turns it back on.
        mView.setSwipeEnabled(false);
        mView.showProgressDialog();
        requestLoanOrApplication(false);
    }

    @Override
    public void setPagePresenter(CreditCardsContract.PresenterListener pagePresenter) {
        mPresenterListener = pagePresenter;
    }

    private void requestLoanOrApplication(boolean force) {
        mLoanRetriever.getLoanOrApplication(new SmartCallback<LoanCondition>(mView) {
            @Override
            public void onSmartDataFetched(LoanCondition condition) {
                // Only the LOAN condition leads to a history request; any other condition just
                // ends the loading state and leaves the list as it was.
                if (condition.getCondition() == LoanCondition.Condition.LOAN) {
                    requestHistory(condition.getLoan(), force);
                } else {
                    stopRefreshing();
                }
            }

            @Override
            public void onSmartError(DataError e) {
                stopRefreshing();
            }
        }, force);
    }

    private void requestHistory(Loan loan, boolean force) {
        mPaymentRepository.requestPaymentHistory(new SmartCallback<List<PaymentHistory>>(mView) {
            @Override
            public void onSmartDataFetched(List<PaymentHistory> data) {
                mView.setPaymentsHistory(data);
                // The list is handed to the view before the indicators are cleared.
                stopRefreshing();
            }

            @Override
            public void onSmartError(DataError e) {
                stopRefreshing();
            }
        }, loan, force);
    }

    /**
     * Every success and error path ends here, so the overlay, the disabled swipe and the spinner
     * are all reset, whichever of them was active.
     */
    private void stopRefreshing() {
        mView.hideProgressDialog();
        mView.setSwipeEnabled(true);
        mView.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // For example, a swipe calls requestLoanOrApplication(true); on a LOAN condition that
        // calls requestHistory(loan, true), which then calls setPaymentsHistory and
        // stopRefreshing.
        requestLoanOrApplication(true);
    }
}
