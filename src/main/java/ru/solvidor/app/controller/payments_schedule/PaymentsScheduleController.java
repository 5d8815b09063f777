/*
 * Shows a loan's future payments as a list, with a detail pager that slides in from the right edge
 * and covers it. Taps on list items, the previous and next buttons, page swipes, back and up are
 * all forwarded to the presenter. The presenter decides what to show and calls back through
 * setItems, setDetails, showDetails, showGlobal and the position and visibility setters. The loan
 * travels in the arguments Bundle and is read each time it is asked for.
 */
package ru.solvidor.app.controller.payments_schedule;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmevex.libs.omegarecyclerview.viewpager.OmegaPagerRecyclerView;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.PaymentDetailsAdapter;
import ru.solvidor.app.adapter.PaymentDetailsPagerAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.application_loan.Loan;

@ContentView(R.layout.screen_payments_schedule)
@ClickViews({R.id.button_previous, R.id.button_next})
public class PaymentsScheduleController extends BaseController<PaymentsScheduleContract.Presenter>
        implements PaymentsScheduleContract.View, PaymentDetailsAdapter.OnItemClickListener, ViewPager.OnPageChangeListener {

    private static final String KEY_LOAN = "KEY_LOAN";

    // The adapters exist as long as the controller does and are attached to the views found in
    // onCreate.
    private final PaymentDetailsAdapter mRecyclerAdapter = new PaymentDetailsAdapter();
    private final PaymentDetailsPagerAdapter mPagerAdapter = new PaymentDetailsPagerAdapter();

    private View mPagerView;
    private View mLoadingView;
    private OmegaPagerRecyclerView mPager;
    private View mNextView;
    private View mPrevView;

    public PaymentsScheduleController(Bundle args) {
        super(args);
    }

    public static PaymentsScheduleController newInstance(Loan loan) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_LOAN, loan);
        return new PaymentsScheduleController(args);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.recyclerview_payments);
        mLoadingView = findViewById(R.id.layout_progress_container);

        mPagerView = findViewById(R.id.layout_pager_container);
        mPager = findViewById(R.id.recyclerview_payments_pager);
        mPrevView = findViewById(R.id.button_previous);
        mNextView = findViewById(R.id.button_next);

        recyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setListener(this);

        mPager.setAdapter(mPagerAdapter);
        // Swipes report through onPageSelected, so the presenter sees the same position changes
        // whether they come from swipes or from the buttons.
        mPager.addOnPageChangeListener(this);

        // The details pager starts off-screen to the right
        mPagerView.setX(getWindowWidth());
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_payment_schedule);
    }

    @Override
    protected PaymentsScheduleContract.Presenter createPresenter() {
        return new PaymentsSchedulePresenter(this);
    }

    @Override
    public Loan getLoan() {
        // The loan is read from the arguments on every call; the presenter calls this from an IO
        // thread while it computes the payments.
        return (Loan) getArgs().getSerializable(KEY_LOAN);
    }

    @Override
    public void setItems(List<PaymentDetail> details) {
        mRecyclerAdapter.setItems(details);
    }

    @Override
    public void setLoadingVisible(boolean state) {
        mLoadingView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        mPresenter.onPaymentClick(position);
    }

    @Override
    public void setDetails(List<PaymentDetail> details) {
        mPagerAdapter.setItems(details);
    }

    @Override
    public void showDetails() {
        // Animating the container to translation zero slides it over the list; showGlobal pushes
        // it back off-screen by the window width.
        mPagerView.animate().translationX(0);
    }

    @Override
    public void showGlobal() {
        mPagerView.animate().translationX(getWindowWidth());
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public void setDetailsPosition(int newPosition, int oldPosition) {
        // A negative old position means nothing was shown yet, so the pager jumps without
        // animation. For example, the first tap on item 3 gives (3, -1) and scrolls directly, and
        // a following next gives (4, 3) and scrolls smoothly.
        if (oldPosition < 0) {
            mPager.scrollToPosition(newPosition);
        } else {
            mPager.smoothScrollToPosition(newPosition);
        }
    }

    @Override
    public void setPreviousVisible(boolean state) {
        mPrevView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextVisible(boolean state) {
        mNextView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons listed in @ClickViews are handled here; any other id goes to the
        // base controller.
        switch (v.getId()) {
            case R.id.button_previous:
                mPresenter.onPreviousClick();
                break;
            case R.id.button_next:
                mPresenter.onNextClick();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    // Back is always consumed so the presenter can close the detail pager before leaving the
    // screen.
    @Override
    public boolean handleBack() {
        mPresenter.onUpClick();
        return true;
    }

    @Override
    public boolean handleUp() {
        mPresenter.onUpClick();
        return true;
    }

    // This is the default display's width in pixels. It is used both as the pager's starting X and
    // as the hide offset, and it is measured anew on each call.
    private float getWindowWidth() {
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    // Only page selection matters here; scroll progress and scroll state are ignored.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mPresenter.onPositionChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
