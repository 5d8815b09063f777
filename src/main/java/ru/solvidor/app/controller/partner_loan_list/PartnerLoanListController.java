/*
 * Shows a list of partner loans that are handed in at creation, using the shared list controller
 * with a PartnerLoanAdapter. The loans travel in the argument Bundle: newInstance stores them and
 * the presenter reads them back through getPartnerLoans. Taps on adapter items return through
 * onLoanClicked to the presenter.
 */
package ru.solvidor.app.controller.partner_loan_list;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.BaseListAdapter;
import ru.solvidor.app.adapter.PartnerLoanAdapter;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.base_list.BaseListController;
import ru.solvidor.app.model.PartnerLoan;

@ContentView(R.layout.screen_partner_loan_list)
public class PartnerLoanListController
        extends BaseListController<PartnerLoanModel, PartnerLoansContract.Presenter>
        implements PartnerLoansContract.View, PartnerLoanAdapter.Callback {

    private static final String KEY_LOANS = "loans";

    /**
     * Created with this controller as its callback, so item taps arrive at onLoanClicked.
     */
    private final PartnerLoanAdapter mAdapter = new PartnerLoanAdapter(this);

    public PartnerLoanListController(Bundle args) {
        super(args);
    }

    public static PartnerLoanListController newInstance(List<PartnerLoan> loans) {
        Bundle args = new Bundle();
        // Copies into an ArrayList because putSerializable needs a Serializable value and the List
        // interface is not one; the copy also separates the stored list from the caller's.
        args.putSerializable(KEY_LOANS, new ArrayList<>(loans));
        return new PartnerLoanListController(args);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return findViewById(R.id.recyclerview);
    }

    @Override
    protected BaseListAdapter<PartnerLoanModel> getAdapter() {
        return mAdapter;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_available_loans);
    }

    @Override
    protected PartnerLoansContract.Presenter createPresenter() {
        return new PartnerLoanListPresenter(this);
    }

    @Override
    public List<PartnerLoan> getPartnerLoans() {
        // Unchecked cast back to the type newInstance stored; a Bundle without KEY_LOANS yields
        // null.
        return (List<PartnerLoan>) getArgs().getSerializable(KEY_LOANS);
    }

    @Override
    public void onLoanClicked(PartnerLoanModel loan) {
        mPresenter.onLoanClicked(loan);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

}
