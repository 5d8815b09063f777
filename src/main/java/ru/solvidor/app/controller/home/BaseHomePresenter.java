/*
 * Base presenter for the home screens. It loads the current loan condition through LoanRetriever
 * and routes the view to one screen per state: application, loan or none. An active credit holiday
 * outranks the program type, which then picks PDL or installment. Subclasses can override the
 * protected on...Loaded hooks to change routing. They can also reuse requestQuiz, and
 * checkNewLoanPossibility, which gates a new loan for UPRID or full SDO users on the stored
 * strategy.
 */
package ru.solvidor.app.controller.home;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.uprid_registration.approve_documents.ApproveDocumentsController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.LoanRetriever;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.application_loan.LoanCondition;

public abstract class BaseHomePresenter<V extends BaseHomeContract.View> extends BasePresenter<V> implements BaseHomeContract.Presenter {

    protected final LoanRetriever mLoanRetriever = FastMoneyApplication.getInjection().getLoanRetriever();

    public BaseHomePresenter(V view) {
        super(view);
    }

    @Override
    public void requestRefreshLoan() {

        // Pull-to-refresh always forces a fresh fetch. Subclasses pick the flag when they call
        // requestLoanOrApplication themselves.
        requestLoanOrApplication(true);

    }

    protected void requestLoanOrApplication(boolean forceRefresh) {
        // On success the progress dialog and refresh spinner are cleared before routing. On error,
        // onLoanConditionLoadError clears them too and also makes the content visible.
        mLoanRetriever.getLoanOrApplication(new SmartCallback<LoanCondition>(mView) {
            @Override
            public void onSmartDataFetched(LoanCondition data) {
                mView.hideProgressDialog();
                mView.setSwipeRefreshState(false);
                onLoanConditionLoaded(data);
            }

            @Override
            public void onSmartError(DataError error) {
                onLoanConditionLoadError(error);
            }
        }, forceRefresh);
    }

    private void onLoanConditionLoaded(LoanCondition data) {
        // Each handled condition returns after routing, and any other value leaves the view
        // unchanged.
        switch (data.getCondition()) {
            case APPLICATION:
                onApplicationLoanLoadedOnRefresh(data.getApplicationLoan());
                return;
            case LOAN:
                onLoanLoadedOnRefresh(data.getLoan());
                return;
            case NEW:
                onEmptyLoanLoaded();
                return;
        }
    }


    protected void onLoanLoadedOnRefresh(Loan loanLoaded) {

        // Credit holiday is checked first, so a PDL or installment loan with an active holiday
        // still opens the credit-holiday screen.
        if (loanLoaded.isCreditHolidayActive()) {
            onCreditHolidayLoanLoadedOnRefresh(loanLoaded);
            return;
        }

        // A program type other than PDL or INSTALLMENT falls through and opens no screen.
        switch (loanLoaded.getProgramType()) {
            case PDL:
                onPdlLoanLoadedOnRefresh(loanLoaded);
                break;
            case INSTALLMENT:
                onInstallmentLoanLoadedOnRefresh(loanLoaded);
                break;
        }
    }

    protected void onCreditHolidayLoanLoadedOnRefresh(Loan loanLoaded) {

        mView.showCreditHolidayLoanScreen(loanLoaded);
    }

    protected void onPdlLoanLoadedOnRefresh(Loan loanLoaded) {
        mView.showPdlLoanScreen(loanLoaded, mView.getNeedQuiz());
    }

    protected void onInstallmentLoanLoadedOnRefresh(Loan loanLoaded) {
        mView.showInstallmentLoanScreen(loanLoaded, mView.getNeedQuiz());
    }

    protected void onApplicationLoanLoadedOnRefresh(ApplicationLoan applicationLoanLoaded) {
        mView.showApplicationLoanScreen(applicationLoanLoaded, mView.getNeedQuiz());
    }

    protected void onEmptyLoanLoaded() {
        // The empty-loan screen gets false, while the other loan screens pass getNeedQuiz.
        mView.showEmptyLoanScreen(false);
    }

    /**
     * Only resets the loading state and shows the content; no message is shown here, so an
     * override can add one.
     */
    protected void onLoanConditionLoadError(DataError error) {
        mView.hideProgressDialog();
        mView.setSwipeRefreshState(false);
        mView.setContentVisibility(true);
    }

    /**
     * A failed quiz load is ignored, so no dialog appears when the quiz cannot be fetched.
     */
    protected void requestQuiz() {
        mDataRepository.getQuiz(new SmartCallback<Quiz>(mView) {
            @Override
            public void onSmartDataFetched(Quiz data) {
                mView.showQuizDialog(data);
            }

            @Override
            public void onSmartError(DataError error) {

            }
        });
    }

    /**
     * Users who are neither UPRID nor full SDO run onClick at once, with no request. For the
     * others the strategy is fetched and saved to preferences, and only FILLED_CLIENT goes on to
     * onClick. Any other type shows the expiry message, whose OK sets ApproveDocumentsController
     * as root. A request error shows the error, and onClick does not run.
     */
    protected void checkNewLoanPossibility(Runnable onClick) {
        if (!IdentifyType.isUpridOrFullSdoUser(mLocalPreferences.getIdentifyType())) {
            onClick.run();
            return;
        }
        mView.showProgressDialog();
        mUpridRepository.requestUpridStrategy(new SmartCallback<UpridStrategy>(mView) {
            @Override
            public void onSmartDataFetched(UpridStrategy data) {
                mLocalPreferences.setUpridStrategyType(data.getType());
                final UpridStrategy.Type type = data.getType();
                if (type != UpridStrategy.Type.FILLED_CLIENT) {
                    mView.showMessageAndHideProgress(
                            Text.from(R.string.error_uprid_expired),
                            Text.from(R.string.label_ok),
                            (d, i) -> mView.setRootControllerAnimated(ApproveDocumentsController.newInstance()),
                            false
                    );
                } else  {
                    mView.hideProgressDialog();
                    onClick.run();
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

}
