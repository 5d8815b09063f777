/*
 * Drives the no-loan home screen. On start it either loads loan data behind a progress dialog or
 * shows content at once. Clicks on pay or prolongation become dialogs that steer the user back to
 * a new loan.
 */
package ru.solvidor.app.controller.home.empy_loan;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.home.BaseHomePresenter;
import ru.solvidor.app.data.DataError;

public class EmptyLoanPresenter extends BaseHomePresenter<EmptyLoanContract.View> implements EmptyLoanContract.Presenter {

    public EmptyLoanPresenter(EmptyLoanContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        // Content stays hidden until onEmptyLoanLoaded makes it visible.
        if (mView.isNeedLoadData()) {
            mView.setContentVisibility(false);
            mView.showProgressDialog();
            requestLoanOrApplication(false);
        } else {
            mView.setContentVisibility(true);
            updateAppTracker(ScreenNames.EMPTY_LOAN);
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EMPTY_LOAN;
    }

    @Override
    protected void onLoanConditionLoadError(DataError error) {
        // Tracked before the base handling, so the screen is counted even when loading fails.
        updateAppTracker(ScreenNames.EMPTY_LOAN);
        super.onLoanConditionLoadError(error);
    }

    @Override
    protected void onEmptyLoanLoaded() {
        mView.setContentVisibility(true);
        updateAppTracker(ScreenNames.EMPTY_LOAN);
        // The quiz is requested only after the content is shown.
        if (mView.getNeedQuiz()) {
            requestQuiz();
        }
    }
    
    @Override
    public void onNewLoanClicked() {
        // The screen is pushed only through the callback given to checkNewLoanPossibility.
        checkNewLoanPossibility(mView::showNewLoanScreen);
    }

    @Override
    public void onProlongationClicked() {
        // With no loan there is nothing to prolong or pay. The apply button re-enters
        // onNewLoanClicked, so it passes the same possibility check, and the close button has no
        // listener.
        mView.showMessageAndHideProgress(
                Text.from(R.string.prolongation_empty_loan_error),
                Text.from(R.string.button_apply_loan), (dialog, which) -> onNewLoanClicked(),
                Text.from(R.string.label_close), null);
    }

    @Override
    public void onPayClicked() {
        mView.showMessageAndHideProgress(
                Text.from(R.string.payment_empty_loan_error),
                Text.from(R.string.button_apply_loan), (dialog, which) -> onNewLoanClicked(),
                Text.from(R.string.label_close), null);
    }
}
