/*
 * Picks the result screen's texts, image and analytics screen name from the state code in the
 * view's arguments when the presenter starts, and decides what the continue button does. After a
 * card is added the screen is just popped. For other states the user first sees the quiz dialog if
 * one was passed; otherwise the screen stack is reset to the empty loan screen, which is also the
 * step taken when the quiz finishes.
 */
package ru.solvidor.app.controller.operation_complete;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.dialog.quiz.QuizDialogController;

public class OperationCompletePresenter extends BasePresenter<OperationCompleteContract.View> implements OperationCompleteContract.Presenter, QuizDialogController.QuizStateCallback {

    private int mState;

    public OperationCompletePresenter(OperationCompleteContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        // Kept so that onCompleteButtonClick can branch on the state without reading the arguments
        // again.
        mState = mView.getState();
        initInfo(mState);
    }

    private void initInfo(int state) {
        // Card added reuses the payment sent image and loan refinanced reuses the loan accepted
        // image, each with its own texts.
        switch (state) {
            case OperationCompleteController.State.LOAN_PROLONGATED:
                mView.updateStateInfo(R.string.loan_prolongated_title, R.string.loan_prolongated_subtitle, R.drawable.img_loan_prolongated);
                updateAppTracker(ScreenNames.OPERATION_COMPLETE_LOAN_PROLONGATED);
                break;
            case OperationCompleteController.State.LOAN_REPAID:
                mView.updateStateInfo(R.string.loan_repaid_title, R.string.loan_repaid_subtitle, R.drawable.img_loan_repaid);
                updateAppTracker(ScreenNames.OPERATION_COMPLETE_LOAN_REPAID);
                break;
            case OperationCompleteController.State.PAYMENT_SENT:
                mView.updateStateInfo(R.string.payment_sent_title, R.string.payment_sent_subtitle, R.drawable.img_payment_sent);
                updateAppTracker(ScreenNames.OPERATION_COMPLETE_PAYMENT_SENT);
                break;
            case OperationCompleteController.State.LOAN_ACCEPTED:
                mView.updateStateInfo(R.string.loan_accepted_title, R.string.loan_accepted_subtitle, R.drawable.img_loan_accepted);
                updateAppTracker(ScreenNames.OPERATION_COMPLETE_LOAN_ACCEPTED);
                break;
            case OperationCompleteController.State.LOAN_QUERIED:
                mView.updateStateInfo(R.string.loan_queried_title, R.string.loan_queried_subtitle, R.drawable.img_loan_queried);
                updateAppTracker(ScreenNames.OPERATION_COMPLETE_LOAN_QUERIED);
                break;
            case OperationCompleteController.State.CARD_ADDED:
                mView.updateStateInfo(R.string.card_added_title, R.string.card_added_subtitle, R.drawable.img_payment_sent);
                updateAppTracker(ScreenNames.OPERATION_COMPLETE_CARD_ADDED);
                break;

            case OperationCompleteController.State.LOAN_REFINANCED:
                mView.updateStateInfo(R.string.label_loan_refinanced_title, R.string.label_loan_refinanced_subtitle, R.drawable.img_loan_accepted);
                updateAppTracker(ScreenNames.OPERATION_COMPLETE_LOAN_REFINANCED);
                break;
            // An unknown code, including the 0 that comes from missing arguments, leaves the views
            // as laid out and tracks no screen.
            default:
                break;
        }
    }

    @Override
    public void onCompleteButtonClick() {
        // Example: state 6 (CARD_ADDED) pops back to the previous controller; state 2 with a quiz
        // opens the dialog with this presenter as its callback, and state 2 without a quiz goes
        // straight to the empty loan screen.
        if (mState != OperationCompleteController.State.CARD_ADDED) {
            if (mView.getQuiz() != null) {
                mView.showQuizDialog(mView.getQuiz(), this);
            } else {
                mView.setRootEmptyLoanScreen(false);
            }
        } else {
            mView.popCurrentController();
        }
    }

    @Override
    public void onQuizFinished() {
        mView.setRootEmptyLoanScreen(false);
    }

    @Override
    protected ScreenNames getScreenName() {
        return null;
    }
}
