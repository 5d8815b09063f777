/*
 * Hosts the screen for picking a card when requesting a loan. It can be seeded with an earlier
 * application, which the presenter uses for the sum, the term and the preselected card. Back
 * presses go to the presenter. Popping the only controller on the stack makes the empty-loan
 * screen the root instead of emptying the router.
 */
package ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card;

import android.os.Bundle;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.cards.CheckableCardsAdapter;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardController;
import ru.solvidor.app.model.application_loan.ApplicationLoan;

@ClickViews({
        R.id.button_add_card,
        R.id.button_choose
})
@ContentView(R.layout.screen_choose_bankcard)
public class UpridChooseCardForLoanController extends
        BaseChooseCardController<UpridChooseCardForLoanContract.Presenter> implements UpridChooseCardForLoanContract.View {

    private final static String KEY_APPLICATION = "application";

    private final CheckableCardsAdapter mAdapter = new CheckableCardsAdapter();

    public static UpridChooseCardForLoanController newInstance() {
        return newInstance(null);
    }

    public static UpridChooseCardForLoanController newInstance(ApplicationLoan oldApplication) {
        Bundle args = new Bundle();
        // A null application is stored as well, so getSerializable later returns null and the
        // presenter falls back to local preferences.
        args.putSerializable(KEY_APPLICATION, oldApplication);
        return new UpridChooseCardForLoanController(args);
    }

    public UpridChooseCardForLoanController(Bundle args) {
        super(args);
    }

    @Override
    protected CheckableCardsAdapter getCardsAdapter() {
        return mAdapter;
    }

    @Override
    protected UpridChooseCardForLoanContract.Presenter createPresenter() {
        return new UpridChooseCardForLoanPresenter(this, (ApplicationLoan) getArgs().getSerializable(KEY_APPLICATION));
    }

    @Override
    public boolean handleBack() {
        // True from the presenter means the press was consumed, for example by showing the cancel
        // confirmation.
        return mPresenter.onBackPressed();
    }

    @Override
    public void popCurrentController() {
        // With a backstack of one, popping would leave the router empty, so the empty-loan screen
        // becomes the new root instead.
        if (getRouter().getBackstackSize() == 1) {
            setRootEmptyLoanScreen(false);
        } else {
            getRouter().popCurrentController();
        }
    }
}
