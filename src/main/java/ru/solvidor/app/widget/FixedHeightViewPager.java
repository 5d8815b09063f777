package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View Pager, который изменяет размер согласно первой дочерней view
 */

public class FixedHeightViewPager extends SwipeControlViewPager {

    public FixedHeightViewPager(Context context) {
        super(context);
    }

    public FixedHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super runs first to set the measured width; only the height is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h;

        View child =  getChildAt(0);
        if(child!=null) {
            // Only the first child sets the height, measured with the pager's own specs. With no
            // child the height is 0 unless the spec is EXACTLY.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        h = measureHeight(heightMeasureSpec, child);

        setMeasuredDimension(getMeasuredWidth(), h);
    }

    /**
     * Example: a child of 500 px under AT_MOST 300 gives 300, while UNSPECIFIED keeps 500.
     */
    private int measureHeight(int measureSpec, View view) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            /** We were told how big to be */
            result = specSize;
        } else {
            /** Measure the height */
            result = (view != null) ? view.getMeasuredHeight() : 0;
            if (specMode == MeasureSpec.AT_MOST) {
                /** Respect AT_MOST value if that was what is called for by measureSpec */
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
