/*
 * Hosts a tabbed view pager with two child controllers, a card page and a payments history page,
 * built once in the constructor and handed to the pager adapter. In onCreate it links the pager to
 * the tab strip and registers itself as the page listener. On each page selection it turns pager
 * swiping off for the card page and passes that page's presenter to this screen's presenter. That
 * presenter then registers itself as the page's click listener.
 */
package ru.solvidor.app.controller.my_cards;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.FastMoneyPagerAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.my_cards.fast_card.FastCardController;
import ru.solvidor.app.controller.my_cards.history_payments.PaymentsHistoryController;
import ru.solvidor.app.widget.SwipeControlViewPager;

@ContentView(R.layout.screen_credit_cards)
public class CreditCardsController extends BaseController<CreditCardsContract.Presenter> implements CreditCardsContract.View,
        ViewPager.OnPageChangeListener{

    /**
     * Index of the card page in the adapter; swiping between tabs is disabled while this page is
     * shown.
     */
    private static final int FAST_CARD_PAGE_POSITION = 0;

    private final FastCardController mFastCardController;

    private final PaymentsHistoryController mPaymentsHistoryController;

    private FastMoneyPagerAdapter mPagerAdapter;

    private SwipeControlViewPager mViewPager;

    public CreditCardsController() {
        mFastCardController = new FastCardController();
        mPaymentsHistoryController = new PaymentsHistoryController();
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return true;
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected CreditCardsContract.Presenter createPresenter() {
        return new CreditCardsPresenter(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_my_cards);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        getBottomMenuInterface().setMenuSelection(R.id.action_cards);
    }

    private void initViews() {
        mViewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        mPagerAdapter = new FastMoneyPagerAdapter(this, mFastCardController, mPaymentsHistoryController);
        mViewPager.setSwipeEnabled(false);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(mViewPager);
        // ViewPager does not call onPageSelected for the page it starts on, so the first page is
        // set up by hand; the count check keeps getPage off an empty adapter.
        if (mPagerAdapter.getCount() > 0) {
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        mViewPager.setSwipeEnabled(position != FAST_CARD_PAGE_POSITION);
        // Every page's presenter must implement PagePresenter, or this cast throws
        // ClassCastException.
        CreditCardsContract.PagePresenter pagePresenter =
                (CreditCardsContract.PagePresenter) mPagerAdapter.getPage(position).getPresenter();
        mPresenter.onPageChanged(pagePresenter, position);
    }
}
