// Stand-in for the maker's omegarecyclerview library, which no registry serves: a horizontal pager made of a RecyclerView.
package com.garmevex.libs.omegarecyclerview.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.garmevex.libs.omegarecyclerview.viewpager.transform.ItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages side by side (horizontal LinearLayoutManager, snapped one page at a time by a
 * PagerSnapHelper). An {@link ItemTransformer} is applied to the pages as they move, and
 * ViewPager listeners hear the scroll, the selected page (when the scroll comes to rest; the first
 * page starts selected) and the scroll state.
 */
public class OmegaPagerRecyclerView extends OmegaRecyclerView {

    private final List<ViewPager.OnPageChangeListener> mListeners = new ArrayList<>();
    private final Runnable mSelectionCheck = this::updateSelection;
    private ItemTransformer mTransformer;
    private int mCurrentPage;

    /** Creates the view in code. */
    public OmegaPagerRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    /** Creates the view from XML. */
    public OmegaPagerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Creates the view from XML with a style. */
    public OmegaPagerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Sets the transformation applied to the pages as they move.
     */
    public void setItemTransformer(ItemTransformer transformer) {
        mTransformer = transformer;
        transformItems();
    }

    /**
     * Adds a listener of page scrolls, selections and scroll states.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        mCurrentPage = 0;
        super.setAdapter(adapter);
    }

    /** Where the child is: 0 centred, 1 one page to the right. */
    private float offsetOf(View child) {
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int pageWidth = Math.max(1, child.getWidth() + lp.leftMargin + lp.rightMargin);
        return ((child.getLeft() + child.getRight()) / 2f - center) / pageWidth;
    }

    private void transformItems() {
        if (mTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mTransformer.transformItem(child, offsetOf(child), false, getChildAdapterPosition(child));
        }
    }

    private void updateSelection() {
        if (getScrollState() != SCROLL_STATE_IDLE) return;
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(offsetOf(child)) < Math.abs(offsetOf(nearest))) nearest = child;
        }
        int page = nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
        if (page == NO_POSITION || page == mCurrentPage) return;
        mCurrentPage = page;
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mListeners)) listener.onPageSelected(page);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
        checkSelection();
    }

    /** Selects the page nearest the centre once the scroll is at rest (posted: layouts may be running). */
    private void checkSelection() {
        removeCallbacks(mSelectionCheck);
        post(mSelectionCheck);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
        // The page at or left of the centre is the one scrolled from.
        View from = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = offsetOf(child);
            if (offset <= 0 && (from == null || offset > offsetOf(from))) from = child;
        }
        int position = from == null ? NO_POSITION : getChildAdapterPosition(from);
        if (position != NO_POSITION) {
            float offset = 0f - offsetOf(from);
            int pixels = Math.round(offset * from.getWidth());
            for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onPageScrolled(position, offset, pixels);
            }
        }
        checkSelection();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // RecyclerView's scroll states have ViewPager's values (idle 0, dragging 1, settling 2).
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(mListeners)) listener.onPageScrollStateChanged(state);
        checkSelection();
    }
}
