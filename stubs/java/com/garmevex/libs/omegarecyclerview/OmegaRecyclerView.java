// Stand-in for the maker's omegarecyclerview library, which no registry serves: a RecyclerView with XML footers, pagination, sticky headers and swipe rows.
package com.garmevex.libs.omegarecyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.libs.omegarecyclerview.pagination.OnPageRequestListener;
import com.garmevex.libs.omegarecyclerview.pagination.PaginationViewCreator;
import com.garmevex.libs.omegarecyclerview.sticky_decoration.StickyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView (vertical LinearLayoutManager unless the XML names one) that:
 * shows the views declared as its XML children as footers under the list ({@link #setFootersVisibility});
 * asks an {@link OnPageRequestListener} for the next page near the end while the progress footer
 * is shown, the footers coming from an adapter implementing {@link PaginationViewCreator};
 * draws the group headers of a {@link StickyAdapter}. Footers are found by findViewById at once.
 */
public class OmegaRecyclerView extends RecyclerView {

    private static final int PAGINATION_NONE = 0;
    private static final int PAGINATION_PROGRESS = 1;
    private static final int PAGINATION_ERROR = 2;

    private final List<View> mFooters = new ArrayList<>();
    private final FooterAdapter mFooterAdapter = new FooterAdapter();
    private final Runnable mPageCheck = this::requestPageIfNeeded;
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }
    };
    private boolean mFootersVisible = true;
    private RecyclerView.Adapter<?> mAdapter;
    private OnPageRequestListener mPageListener;
    private int mPaginationState = PAGINATION_NONE;
    private View mProgressView;
    private View mErrorView;
    private boolean mPageRequested;
    private int mPage;
    private StickyDecoration mStickyDecoration;

    /** Creates the view in code. */
    public OmegaRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    /** Creates the view from XML. */
    public OmegaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Creates the view from XML with a style. */
    public OmegaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children become the footers shown after the rows.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            mFooters.add(child);
        }
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mObserver);
        if (mStickyDecoration != null) removeItemDecoration(mStickyDecoration);
        mStickyDecoration = null;
        mAdapter = adapter;
        mPage = 0;
        mPageRequested = false;
        mProgressView = null;
        mErrorView = null;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(mObserver);
        if (adapter instanceof StickyAdapter) {
            mStickyDecoration = new StickyDecoration((StickyAdapter<?>) adapter);
            addItemDecoration(mStickyDecoration);
        }
        boolean withFooters = !mFooters.isEmpty() || adapter instanceof PaginationViewCreator;
        super.setAdapter(withFooters ? new ConcatAdapter(adapter, mFooterAdapter) : adapter);
    }

    /**
     * Shows or hides the footers declared as XML children.
     */
    public void setFootersVisibility(boolean visible) {
        mFootersVisible = visible;
        mFooterAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the listener asked for pages while the progress footer is shown.
     */
    public void setPaginationCallback(OnPageRequestListener listener) {
        mPageListener = listener;
    }

    /**
     * Shows the progress footer: more pages are expected and asked for near the end.
     */
    public void showProgressPagination() {
        setPaginationState(PAGINATION_PROGRESS);
    }

    /**
     * Shows the error footer (if the adapter makes one); no page is asked for.
     */
    public void showErrorPagination() {
        setPaginationState(PAGINATION_ERROR);
    }

    /**
     * Hides the pagination footers: no more pages are asked for.
     */
    public void hidePagination() {
        setPaginationState(PAGINATION_NONE);
    }

    private void setPaginationState(int state) {
        mPaginationState = state;
        if (mAdapter instanceof PaginationViewCreator) {
            PaginationViewCreator creator = (PaginationViewCreator) mAdapter;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (state == PAGINATION_PROGRESS && mProgressView == null) {
                mProgressView = creator.createPaginationView(this, inflater);
            } else if (state == PAGINATION_ERROR && mErrorView == null) {
                mErrorView = creator.createPaginationErrorView(this, inflater);
            }
        }
        mFooterAdapter.notifyDataSetChanged();
        removeCallbacks(mPageCheck);
        post(mPageCheck);
    }

    private void onDataChanged() {
        mPageRequested = false;
        if (mStickyDecoration != null) mStickyDecoration.mHeaders.clear();
        removeCallbacks(mPageCheck);
        post(mPageCheck);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        removeCallbacks(mPageCheck);
        post(mPageCheck);
    }

    private void requestPageIfNeeded() {
        if (mPageListener == null || mAdapter == null || mPageRequested
                || mPaginationState != PAGINATION_PROGRESS) return;
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            RecyclerView.ViewHolder holder = getChildViewHolder(getChildAt(i));
            // A footer on screen means the end is reached.
            int position = holder.getBindingAdapter() == mAdapter
                    ? holder.getBindingAdapterPosition() : mAdapter.getItemCount();
            last = Math.max(last, position);
        }
        if (last >= mAdapter.getItemCount() - 1 - mPageListener.getPagePreventionForEnd()) {
            mPageRequested = true;
            mPageListener.onPageRequest(++mPage);
        }
    }

    @Override
    protected <T extends View> T findViewTraversal(@IdRes int id) {
        T view = super.findViewTraversal(id);
        for (int i = 0; view == null && i < mFooters.size(); i++) view = mFooters.get(i).findViewById(id);
        return view;
    }

    /** Rows after the adapter's: the visible XML footers, then the pagination footer. */
    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<View> footers() {
            List<View> views = new ArrayList<>();
            if (mFootersVisible) views.addAll(mFooters);
            View pagination = mPaginationState == PAGINATION_PROGRESS ? mProgressView
                    : mPaginationState == PAGINATION_ERROR ? mErrorView : null;
            if (pagination != null) views.add(pagination);
            return views;
        }

        @Override
        public int getItemCount() {
            return footers().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View footer = footers().get(position);
            if (footer.getParent() == frame) return;
            if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
            frame.removeAllViews();
            frame.addView(footer);
        }
    }

    /** Draws each group's header above its first row and keeps the top group's header pinned. */
    private class StickyDecoration extends ItemDecoration {

        final LongSparseArray<RecyclerView.ViewHolder> mHeaders = new LongSparseArray<>();
        @SuppressWarnings("rawtypes")
        private final StickyAdapter mSticky;

        StickyDecoration(StickyAdapter<?> sticky) {
            mSticky = sticky;
        }

        private int positionOf(View child) {
            RecyclerView.ViewHolder holder = getChildViewHolder(child);
            return holder == null || holder.getBindingAdapter() != mAdapter ? NO_POSITION : holder.getBindingAdapterPosition();
        }

        private boolean isGroupStart(int position) {
            return position == 0 || mSticky.getStickyId(position) != mSticky.getStickyId(position - 1);
        }

        @SuppressWarnings("unchecked")
        private View header(int position) {
            long id = mSticky.getStickyId(position);
            RecyclerView.ViewHolder holder = mHeaders.get(id);
            if (holder == null) {
                holder = mSticky.onCreateStickyViewHolder(OmegaRecyclerView.this);
                mSticky.onBindStickyViewHolder(holder, position);
                mHeaders.put(id, holder);
            }
            View view = holder.itemView;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (view.getMeasuredHeight() == 0 || width > 0 && view.getWidth() != width) {
                view.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                                view.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : view.getLayoutParams().height));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            return holder.itemView;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int position = positionOf(view);
            if (position != NO_POSITION && isGroupStart(position)) outRect.top = header(position).getMeasuredHeight();
        }

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
            boolean pinned = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int position = positionOf(child);
                if (position == NO_POSITION || (pinned && !isGroupStart(position))) continue;
                View header = header(position);
                int top = child.getTop() - header.getMeasuredHeight();
                if (!pinned) {
                    pinned = true;
                    top = Math.max(getPaddingTop(), top);
                    // The next group's header pushes the pinned one up.
                    for (int j = i + 1; j < getChildCount(); j++) {
                        View next = getChildAt(j);
                        int nextPosition = positionOf(next);
                        if (nextPosition != NO_POSITION && isGroupStart(nextPosition)) {
                            int nextTop = next.getTop() - header(nextPosition).getMeasuredHeight();
                            top = Math.min(top, nextTop - header.getMeasuredHeight());
                            break;
                        }
                    }
                }
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                header.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * An adapter of an OmegaRecyclerView.
     *
     * @param <VH> row holder
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    }

    /**
     * A row holder with helpers to find views and resources.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /** Holds the given row view. */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /** Inflates the layout for a row of parent (not attached). */
        public ViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            this(parent, LayoutInflater.from(parent.getContext()), layoutRes);
        }

        /** Inflates the layout with the inflater for a row of parent (not attached). */
        public ViewHolder(ViewGroup parent, LayoutInflater inflater, @LayoutRes int layoutRes) {
            this(inflater.inflate(layoutRes, parent, false));
        }

        /** @return the view with the id inside the row, or null */
        public <T extends View> T findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        /** @return the row's context */
        public Context getContext() {
            return itemView.getContext();
        }

        /** @return the row's resources */
        public Resources getResources() {
            return getContext().getResources();
        }

        /** @return the string resource */
        public String getString(@StringRes int id) {
            return getContext().getString(id);
        }

        /** @return the string resource formatted with the arguments */
        public String getString(@StringRes int id, Object... formatArgs) {
            return getContext().getString(id, formatArgs);
        }
    }
}
