/*
 * Caps a RecyclerView's height at a pixel maximum read from the mhrv_max_height attribute, while
 * still letting it shrink to fit content below that cap. Without the attribute it measures as
 * usual.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private static final int MAX_HEIGHT_NONE = -1;

    private int mMaxHeight = MAX_HEIGHT_NONE;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Layout previews skip reading attributes, so no cap applies there.
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
            mMaxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_mhrv_max_height,
                    MAX_HEIGHT_NONE);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With a cap, the parent's height spec is discarded and replaced by AT_MOST the cap. For a
        // 300px cap, the list measures anywhere from 0 to 300px.
        int newHeightSpec = mMaxHeight != MAX_HEIGHT_NONE ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, newHeightSpec);
    }
}
