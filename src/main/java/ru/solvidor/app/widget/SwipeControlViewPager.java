/*
 * ViewPager whose touch paging can be switched off. When disabled, both touch hooks return false
 * without calling the pager's own handling, so drags neither move pages nor get intercepted from
 * child views.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ru.solvidor.app.adapter.FastMoneyPagerAdapter;

public class SwipeControlViewPager extends ViewPager {

    private boolean mIsSwipeEnabled = true;

    public SwipeControlViewPager(Context context) {
        super(context);
    }

    public SwipeControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event; nothing else is reset.
     */
    public void setSwipeEnabled(boolean isSwipeEnabled) {
        mIsSwipeEnabled = isSwipeEnabled;
    }

    public boolean isSwipeEnabled() {
        return mIsSwipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsSwipeEnabled && super.onTouchEvent(ev);
    }

    /**
     * Gives a FastMoneyPagerAdapter a reference to this pager before the pager starts using it.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof FastMoneyPagerAdapter) {
            FastMoneyPagerAdapter pagerAdapter = (FastMoneyPagerAdapter) adapter;
            pagerAdapter.setViewPager(this);
        }
        super.setAdapter(adapter);
    }

}
