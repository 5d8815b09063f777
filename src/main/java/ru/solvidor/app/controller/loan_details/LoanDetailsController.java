/*
 * Conductor screen that shows one loan's details as rows in a RecyclerView. The loan arrives
 * serialized in the arguments and getLoan reads it back. LoanDetailsPresenter builds the
 * LoanDetail, and showDetails hands it to the adapter. Row taps return through the adapter's
 * listener and go straight to the presenter.
 */
package ru.solvidor.app.controller.loan_details;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.LoanDetailsAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.view_model.LoanDetail;
import ru.solvidor.app.utils.IntentUtils;

@ContentView(R.layout.screen_loan_details)
public class LoanDetailsController extends BaseController<LoanDetailsContract.Presenter>
        implements LoanDetailsContract.View, LoanDetailsAdapter.OnClickListener {

    private static final String KEY_LOAN = "loan";

    private final LoanDetailsAdapter mAdapter = new LoanDetailsAdapter();

    /**
     * The loan is stored under KEY_LOAN, the same key getLoan reads.
     */
    public static LoanDetailsController newInstance(Loan loan) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_LOAN, loan);
        return new LoanDetailsController(args);
    }

    /**
     * With this constructor no loan is put under KEY_LOAN, so only the newInstance path gives
     * getLoan a loan.
     */
    public LoanDetailsController() {
        this(null);
    }

    public LoanDetailsController(Bundle args) {
        super(args);
    }

    /**
     * Hides the bottom menu, while needShowActionBar below turns on the action bar titled with
     * title_loan_details.
     */
    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_loan_details);
    }

    @Override
    protected LoanDetailsContract.Presenter createPresenter() {
        return new LoanDetailsPresenter(this);
    }

    @Override
    public Loan getLoan() {
        return (Loan) getArgs().getSerializable(KEY_LOAN);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The listener is set before the adapter is attached so row taps reach the click callbacks
        // below.
        mAdapter.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview_loan_details);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showDetails(LoanDetail details) {
        mAdapter.setDetails(details);
    }

    @Override
    public void startCallIntent(String ph) {
        IntentUtils.startCallActivity(getContext(), ph);
    }

    @Override
    public void onMoreInfoClicked() {
        mPresenter.onMoreInfoClicked();
    }

    @Override
    public void onPhoneNumberClicked(String ph) {
        mPresenter.onPhoneNumberClicked(ph);
    }

    @Override
    public void onAddressClicked() {
        mPresenter.onAddressClicked();
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
