// Stand-in for the PageIndicatorView library (com.rd), which no registry serves: dots marking the pages of a pager.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot a page and marks the selected one (the theme's accent colour), following the
 * ViewPager listener calls it is given.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private final int mSelectedColor;
    private int mCount;
    private int mSelection;
    private float mOffset;

    /** Creates the view in code. */
    public PageIndicatorView(Context context) {
        this(context, null);
    }

    /** Creates the view from XML. */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** Creates the view from XML with a style. */
    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
        TypedValue value = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        mSelectedColor = found && value.type >= TypedValue.TYPE_FIRST_COLOR_INT ? value.data : Color.DKGRAY;
    }

    /**
     * Sets the number of dots.
     */
    public void setCount(int count) {
        mCount = Math.max(0, count);
        mSelection = Math.min(mSelection, Math.max(0, mCount - 1));
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * @return the number of dots
     */
    public int getCount() {
        return mCount;
    }

    /**
     * @return the selected dot
     */
    public int getSelection() {
        return mSelection;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mSelection = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelection = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 2 * mRadius + mSpacing;
        float total = mCount * step - mSpacing;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(Color.LTGRAY);
        for (int i = 0; i < mCount; i++) canvas.drawCircle(left + i * step, y, mRadius, mPaint);
        if (mCount == 0) return;
        mPaint.setColor(mSelectedColor);
        canvas.drawCircle(left + Math.min(mSelection + mOffset, mCount - 1) * step, y, mRadius, mPaint);
    }
}
