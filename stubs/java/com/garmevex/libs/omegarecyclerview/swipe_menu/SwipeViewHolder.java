// Stand-in for the maker's omegarecyclerview library, which no registry serves: a row with a swipe menu behind its content.
package com.garmevex.libs.omegarecyclerview.swipe_menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

/**
 * A row holding a content layout over a menu layout (one row view, so findViewById sees both).
 * The menu opens on the left or right side (the content slides aside) by code or by a horizontal
 * swipe when swiping is enabled, and closes by code or by another swipe.
 * The same layout given twice means a row without a menu.
 */
public class SwipeViewHolder extends OmegaRecyclerView.ViewHolder {

    /**
     * Inflates the content and the menu layouts into one row of parent (not attached).
     */
    public SwipeViewHolder(ViewGroup parent, @LayoutRes int contentRes, @LayoutRes int swipeMenuRes) {
        super(new SwipeLayout(parent, contentRes, swipeMenuRes));
    }

    private SwipeLayout layout() {
        return (SwipeLayout) itemView;
    }

    /**
     * Enables or disables opening the menu by a swipe.
     */
    public void setSwipeEnable(boolean enable) {
        layout().mSwipeEnabled = enable;
    }

    /**
     * Opens the menu on the left side.
     */
    public void smoothOpenLeftMenu() {
        layout().open(true);
    }

    /**
     * Opens the menu on the right side.
     */
    public void smoothOpenRightMenu() {
        layout().open(false);
    }

    /**
     * Closes the menu.
     */
    public void smoothCloseMenu() {
        layout().close();
    }

    /**
     * @return true while the menu is shown
     */
    public boolean isMenuOpened() {
        return layout().mMenu != null && layout().mMenu.getVisibility() == View.VISIBLE;
    }

    /** The row view: the menu (hidden while closed) under the content. */
    @SuppressLint("ViewConstructor")
    private static class SwipeLayout extends FrameLayout {

        private final View mContent;
        private final View mMenu;
        private final int mTouchSlop;
        private boolean mSwipeEnabled = true;
        private float mDownX;
        private float mDownY;

        SwipeLayout(ViewGroup parent, int contentRes, int menuRes) {
            super(parent.getContext());
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mMenu = menuRes == contentRes ? null : inflater.inflate(menuRes, this, false);
            if (mMenu != null) {
                mMenu.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                mMenu.setVisibility(GONE);
                addView(mMenu);
            }
            mContent = inflater.inflate(contentRes, this, false);
            addView(mContent);
        }

        void open(boolean left) {
            if (mMenu == null) return;
            ((LayoutParams) mMenu.getLayoutParams()).gravity = left ? Gravity.START : Gravity.END;
            mMenu.setVisibility(VISIBLE);
            mMenu.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            int width = mMenu.getMeasuredWidth();
            mContent.animate().translationX(left ? width : -width);
        }

        void close() {
            if (mMenu != null) mMenu.setVisibility(GONE);
            mContent.animate().translationX(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
                mDownY = event.getY();
            }
            return isSwipe(event);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mMenu == null || !mSwipeEnabled) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(event)) {
                if (mMenu.getVisibility() == VISIBLE) {
                    close();
                } else {
                    open(event.getX() > mDownX);
                }
            }
            return true;
        }

        private boolean isSwipe(MotionEvent event) {
            float dx = Math.abs(event.getX() - mDownX);
            boolean swipe = mMenu != null && mSwipeEnabled && dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY);
            if (swipe && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            return swipe;
        }
    }
}
