/*
 * Page controller that shows the card list inside the cards screen's pager, with pull-to-refresh
 * and a progress overlay. It exposes itself and its presenter to the pager through
 * PageControllerInterface and forwards refresh gestures to the presenter. The presenter in turn
 * drives the overlay, the refresh spinner and whether pull-to-refresh is enabled.
 */
package ru.solvidor.app.controller.my_cards.fast_card;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bluelinelabs.conductor.Controller;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.cards.BaseCardsAdapter;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.controller.PageControllerInterface;
import ru.solvidor.app.controller.credit_cards.base_cards.BaseCardsController;

@ContentView(R.layout.page_fast_card)
public class FastCardController extends BaseCardsController<FastCardContract.Presenter> implements FastCardContract.View,
        PageControllerInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created once in the constructor and returned by getCardsAdapter, so every caller gets the
     * same adapter instance.
     */
    private final BaseCardsAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ViewGroup mProgressContainerViewGroup;

    public FastCardController() {
        mAdapter = new BaseCardsAdapter();
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return null;
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    @Override
    protected boolean isInner() {
        return true;
    }

    @Override
    public BaseCardsAdapter getCardsAdapter() {
        return mAdapter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views are looked up here, so the view methods below need onCreate to have run first.
        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mProgressContainerViewGroup = findViewById(R.id.framelayout_progress_container);
    }

    @Override
    protected FastCardContract.Presenter createPresenter() {
        return new FastCardPresenter(this);
    }

    @Override
    public Controller getController() {
        return this;
    }

    @Override
    public IBasePresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public int getPageTitleResource() {
        return R.string.cards;
    }

    @Override
    public void showProgressDialog() {
        mProgressContainerViewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        mProgressContainerViewGroup.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout calls this when the user pulls down; the presenter stops the spinner
        // through setRefreshing(false) once data or an error arrives.
        mPresenter.onRefresh();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        // Disabling the layout blocks the pull gesture; the presenter turns it off on start and
        // back on after each load.
        mSwipeRefreshLayout.setEnabled(enabled);
    }

}
