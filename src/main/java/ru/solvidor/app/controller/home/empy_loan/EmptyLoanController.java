/*
 * Hosts the no-loan home screen. Clicks on the three layout buttons are routed to an
 * EmptyLoanPresenter that this controller creates. The presenter calls back to push the new-loan
 * screen or to ask whether loan data must be loaded.
 */
package ru.solvidor.app.controller.home.empy_loan;

import android.os.Bundle;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.home.BaseHomeController;
import ru.solvidor.app.controller.new_loan.NewLoanController;

@ContentView(R.layout.screen_empty_loan)
@ClickViews({R.id.button_get_loan, R.id.button_prolong, R.id.button_payment})
public class EmptyLoanController extends BaseHomeController<EmptyLoanContract.Presenter> implements EmptyLoanContract.View {

    private static final String KEY_UPDATE_DATA = "key_update_data";

    // Shortcut that always asks for a data load.
    public static EmptyLoanController newInstance(boolean needQuiz) {
        return newInstance(true, needQuiz);
    }

    public static EmptyLoanController newInstance(boolean needUpdateData, boolean needQuiz) {
        Bundle args = new Bundle();
        // Stored under a literal key that ApplicationLoanController also writes.
        args.putBoolean("key_quiz", needQuiz);
        args.putBoolean(KEY_UPDATE_DATA, needUpdateData);
        return new EmptyLoanController(args);
    }

    public EmptyLoanController(Bundle args) {
        super(args);
    }

    @Override
    protected EmptyLoanContract.Presenter createPresenter() {
        return new EmptyLoanPresenter(this);
    }

    @Override
    public void onClick(android.view.View v) {
        // Ids other than the three buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.button_get_loan:
                mPresenter.onNewLoanClicked();
                break;
            case R.id.button_payment:
                mPresenter.onPayClicked();
                break;
            case R.id.button_prolong:
                mPresenter.onProlongationClicked();
                break;
        }
    }


    @Override
    public void showNewLoanScreen() {
        pushControllerAnimated(NewLoanController.newInstance());
    }

    @Override
    public boolean isNeedLoadData() {
        // Defaults to true when the bundle lacks the key, so a controller built straight from a
        // bare Bundle still loads data.
        return getArgs().getBoolean(KEY_UPDATE_DATA, true);
    }

    @Override
    protected void onAttach(android.view.View view) {
        super.onAttach(view);
        // Runs on every attach, so returning to this screen highlights the home item again.
        getBottomMenuInterface().setMenuSelection(R.id.action_home);
    }
}
