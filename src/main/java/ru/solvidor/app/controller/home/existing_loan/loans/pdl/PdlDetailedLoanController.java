/*
 * Builds the detail screen for one existing PDL loan. A factory packs the loan and a quiz flag
 * into a Bundle, and the constructor hands that Bundle to the shared detailed-loan base. The base
 * then obtains its presenter through createPresenter.
 */
package ru.solvidor.app.controller.home.existing_loan.loans.pdl;

import android.os.Bundle;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.base_detailed_loan.BaseDetailedLoanController;
import ru.solvidor.app.model.application_loan.Loan;

@ClickViews({R.id.button_left,
        R.id.button_right,
        R.id.button_bottom,
        R.id.button_refinance})
@ContentView(R.layout.screen_existing_loan)
public class PdlDetailedLoanController
        extends BaseDetailedLoanController<PdlDetailedLoanContract.Presenter>
        implements PdlDetailedLoanContract.View {

    // Both values are stored as Serializable under the keys key_loan and key_quiz, so any code
    // reading them back must use these exact keys; the boolean is autoboxed to a Boolean.
    public static BaseExistingLoanController newInstance(Loan loan, boolean showQuiz) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_loan", loan);
        bundle.putSerializable("key_quiz", showQuiz);
        return new PdlDetailedLoanController(bundle);
    }

    public PdlDetailedLoanController(Bundle args) {
        super(args);
    }

    @Override
    protected PdlDetailedLoanContract.Presenter createPresenter() {
        // Passes this controller in as the presenter's view, so each controller owns exactly one
        // presenter bound to itself.
        return new PdlDetailedLoanPresenter(this);
    }
}
