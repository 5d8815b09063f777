/*
 * Shows the payment history page inside the cards screen. onCreate binds the progress overlay, the
 * list with its adapter and the swipe-to-refresh layout. The presenter built by createPresenter
 * then drives these views through the View methods, and a swipe is routed back to the presenter's
 * onRefresh. The view itself holds no loading logic.
 */
package ru.solvidor.app.controller.my_cards.history_payments;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bluelinelabs.conductor.Controller;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.PaymentHistoryAdapter;
import ru.solvidor.app.controller.BaseInnerController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.controller.PageControllerInterface;
import ru.solvidor.app.model.payment.PaymentHistory;

@ContentView(R.layout.page_payments_history)
public class PaymentsHistoryController extends BaseInnerController<PaymentsHistoryContract.Presenter> implements PaymentsHistoryContract.View, PageControllerInterface, SwipeRefreshLayout.OnRefreshListener {

    private PaymentHistoryAdapter mAdapter;
    private ViewGroup mProgressContainerViewGroup;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate() {
        super.onCreate();

        // These fields are set only here, so every View method below relies on onCreate having run
        // first.
        mProgressContainerViewGroup = findViewById(R.id.framelayout_progress_container);

        RecyclerView recyclerView = findViewById(R.id.recyclerview_payments);
        // The adapter is kept in mAdapter so that setPaymentsHistory can hand it new lists later.
        recyclerView.setAdapter(mAdapter = new PaymentHistoryAdapter());

        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        // Routes the swipe gesture to onRefresh below, which forwards it to the presenter.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return null;
    }

    @Override
    protected PaymentsHistoryContract.Presenter createPresenter() {
        // The presenter receives this controller as its view, so its callbacks land on the methods
        // below.
        return new PaymentsHistoryPresenter(this);
    }

    @Override
    public IBasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showProgressDialog() {
        mProgressContainerViewGroup.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        mProgressContainerViewGroup.setVisibility(android.view.View.GONE);
    }

    @Override
    public void setPaymentsHistory(List<PaymentHistory> paymentsHistory) {
        mAdapter.updateList(paymentsHistory);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        // Disabling the layout blocks the swipe gesture; the presenter does this during the first
        // load.
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
    }

    @Override
    public Controller getController() {
        // Returns itself, because this page is itself a Conductor controller.
        return this;
    }

    @Override
    public int getPageTitleResource() {
        return R.string.history_payments;
    }
}
