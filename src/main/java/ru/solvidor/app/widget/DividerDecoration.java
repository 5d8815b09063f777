/*
 * Adds a divider between RecyclerView items, optionally only for items whose view holder has a
 * given class name. getItemOffsets reserves the divider's height above each qualifying item,
 * judged by adapter position. onDrawOver paints the divider just below each qualifying visible
 * child, judged by its index among the children. Both rely on isDecorated, which skips the last of
 * the count passed in and, when a holder class is set, requires a matching simple name.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Клас разделитель для {@link RecyclerView}
 * add decoration recycler {@code mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), R.drawable.div))}
 * add decoration recycler {@code mRecyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.div))}
 * restrict decoration to items of one view holder class with setDecoratedViewHolder
 * {@code decor.setDecoratedViewHolder(SectionViewHolder.class)}
 **/
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Null means every view holder class qualifies.
     */
    private Class mDecoratedViewHolder;

    public DividerDecoration(Drawable divider) {
        mDivider = divider;
    }

    public DividerDecoration(Context context, @DrawableRes int resource) {
        this(ContextCompat.getDrawable(context, resource));
    }

    public void setDecoratedViewHolder(Class cls) {
        mDecoratedViewHolder = cls;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        // Compared against the adapter's item count, so the last adapter item gets no offset.
        int position = viewHolder.getAdapterPosition();

        if (isDecorated(view, parent, position, state.getItemCount())) {
            outRect.top = getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The divider spans the list width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            // Uses the child index and child count, so the last visible child gets no divider even
            // when more items follow.
            if (isDecorated(child, parent, i, parent.getChildCount())) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Painted after the children, over any content, starting below the child's bottom
                // margin.
                int top = child.getBottom() + lp.bottomMargin;
                int bottom = top + getHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    private int getHeight() {
        // Drawables with no intrinsic height, such as plain colours that report -1, fall back to 3
        // px.
        int result = mDivider.getIntrinsicHeight() < 0 ? 3 : mDivider.getIntrinsicHeight();
        return result;
    }

    private boolean isDecorated(View view, RecyclerView parent, int postition, int count) {
        // The last of count gets no divider: with 5, only positions 0 to 3 qualify.
        boolean result = postition < count - 1;

        if (mDecoratedViewHolder != null) {
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
            // Matched by simple name, so same-named classes in different packages count as equal,
            // and subclasses of the set class do not match.
            boolean classIsEquals = viewHolder.getClass().getSimpleName()
                    .equals(mDecoratedViewHolder.getSimpleName());
            result = classIsEquals && result;
        }

        return result;
    }
}
