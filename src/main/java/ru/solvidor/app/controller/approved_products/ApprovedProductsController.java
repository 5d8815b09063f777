/*
 * Hosts the pager of approved loan products for one loan application passed in the argument
 * bundle. onCreate wires the pager with AlphaTransformer, this page listener and the adapter; the
 * presenter then supplies the models through setList. Page events go to the dot indicator so it
 * follows the swipe. Clicks on a product card arrive through the ApprovedProductLayout.Callback
 * methods and are passed on to the presenter.
 */
package ru.solvidor.app.controller.approved_products;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garmevex.libs.omegarecyclerview.viewpager.OmegaPagerRecyclerView;
import com.rd.PageIndicatorView;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.ApprovedProductsAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.widget.ApprovedProductLayout;

@ContentView(R.layout.screen_approved_loans)
public class ApprovedProductsController extends BaseController<ApprovedProductsContract.Presenter> implements ApprovedProductsContract.View, ViewPager.OnPageChangeListener, ApprovedProductLayout.Callback {

    private static final String KEY_APPLICATION = "key_application";

    /**
     * Built with this controller as its argument before any view exists; it is attached to the
     * pager only in onCreate.
     */
    private final ApprovedProductsAdapter mAdapter = new ApprovedProductsAdapter(this);
    private OmegaPagerRecyclerView mRecyclerView;
    private PageIndicatorView mPageIndicatorView;

    public ApprovedProductsController(Bundle args) {
        super(args);
    }

    /**
     * The application is stored as a Serializable under KEY_APPLICATION, and getApplicationLoan
     * reads it back from the same key.
     */
    public static ApprovedProductsController newInstance(ApplicationLoan applicationLoan) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_APPLICATION, applicationLoan);
        return new ApprovedProductsController(bundle);
    }

    @Override
    protected ApprovedProductsContract.Presenter createPresenter() {
        return new ApprovedProductsPresenter(this);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_available_loans);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mPageIndicatorView = findViewById(R.id.pageindicatorview);

        mRecyclerView = findViewById(R.id.recyclerview);
        // Built here rather than as a field because the transformer needs a context to read the
        // elevation dimension.
        mRecyclerView.setItemTransformer(new AlphaTransformer(getContext()));
        mRecyclerView.addOnPageChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public ApplicationLoan getApplicationLoan() {
        // Reads the args on every call and does no caching; the presenter calls it in start.
        return (ApplicationLoan) getArgs().get(KEY_APPLICATION);
    }

    @Override
    public void setList(List<ApprovedProductModel> list) {
        mAdapter.setList(list);
        // The indicator shows only with two or more products. One product or none sets it
        // INVISIBLE, which keeps its layout space.
        mPageIndicatorView.setCount(list.size());
        mPageIndicatorView.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void moveToFirstProduct() {
        // The presenter calls this from the yes answer of its PDL dialog.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The three page callbacks pass the pager's events straight to the indicator so its dots
        // track the swipe.
        mPageIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mPageIndicatorView.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mPageIndicatorView.onPageScrollStateChanged(state);
    }

    @Override
    public void onScheduleClicked(ApprovedProduct approvedProduct) {
        // Card clicks carry the product, and the presenter decides which screen to open.
        mPresenter.requestOpenSchedule(approvedProduct);
    }

    @Override
    public void onCreateLoanClicked(ApprovedProduct approvedProduct) {
        mPresenter.requestCreateLoan(approvedProduct);
    }

}
