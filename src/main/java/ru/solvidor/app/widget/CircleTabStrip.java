/*
 * Draws a row of outlined circles, one per page of a bound ViewPager, and a filled circle that
 * slides between them as the pager scrolls. setViewPager registers this view as a page-change
 * listener, onPageScrolled stores the page index and scroll fraction and invalidates, and onDraw
 * derives every circle position from those values, the content height and the spacing. Colours,
 * spacing and stroke width come from XML attributes or setters and stay zero when neither sets
 * them.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import ru.solvidor.app.R;

public class CircleTabStrip extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    /**
     * Fraction of the way from mSelectedPosition toward the next page, as reported by
     * onPageScrolled.
     */
    private float mScrollOffset;
    private int mSelectedPosition;
    private int mNormalColor, mSelectedColor;

    private float mCirclePadding, mStrokeWidth;

    private Paint mFillPaint, mStrokePaint;
    private RectF mDrawRect;

    /**
     * This constructor reads no attributes, so colours, spacing and stroke width stay 0 until the
     * setters are called.
     */
    public CircleTabStrip(Context context) {
        super(context);
        init();
    }

    public CircleTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        handleAttributes(context, attrs, 0);
    }

    public CircleTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        handleAttributes(context, attrs, defStyleAttr);
    }

    private void init() {
        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);

        mDrawRect = new RectF();
    }

    private void handleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CircleTabStrip, defStyleAttr, 0);

            if (a.hasValue(R.styleable.CircleTabStrip_normal_color)) {
                mNormalColor = a.getColor(R.styleable.CircleTabStrip_normal_color, 0);
            }

            if (a.hasValue(R.styleable.CircleTabStrip_selected_color)) {
                mSelectedColor = a.getColor(R.styleable.CircleTabStrip_selected_color, 0);
            }

            if (a.hasValue(R.styleable.CircleTabStrip_circle_padding)) {
                mCirclePadding = a.getDimension(R.styleable.CircleTabStrip_circle_padding, 0);
            }

            if (a.hasValue(R.styleable.CircleTabStrip_stroke_width)) {
                mStrokeWidth = a.getDimension(R.styleable.CircleTabStrip_stroke_width, 0);
            }

            // The TypedArray must be recycled once the values are read.
            a.recycle();
        }
    }

    /**
     * Must be called with a pager that has an adapter before the first draw, since onDraw reads
     * the adapter's count.
     */
    public void setViewPager(ViewPager pager) {
        this.mViewPager = pager;
        this.mViewPager.addOnPageChangeListener(this);
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setCirclePadding(float padding) {
        mCirclePadding = padding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mDrawRect.set(getPaddingLeft(), getPaddingTop(),
                canvas.getWidth() - getPaddingRight(), canvas.getHeight() - getPaddingBottom());

        // With a content height of 20, 3 pages, spacing 8 and width 100, radius is 10,
        // contentLength is 60 + 16 = 76 and xOffset is left + 12, which centres the row.
        int count = mViewPager.getAdapter().getCount();
        float radius = mDrawRect.height() / 2;
        float contentLength = radius * 2 * count + mCirclePadding * (count - 1);

        float xOffset = mDrawRect.left + (mDrawRect.width() - contentLength) / 2;
        float yOffset = mDrawRect.top + mDrawRect.height() / 2;

        mStrokePaint.setColor(mNormalColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        for (int i = 0; i < count; i++) {
            // Centres come out at 22, 50 and 78 in the example above. The radius is reduced by
            // half the stroke width so the outline stays inside each circle's box.
            canvas.drawCircle(xOffset + mCirclePadding * i + radius * 2 * i + radius,
                    yOffset, radius - mStrokeWidth / 2, mStrokePaint);
        }


        mFillPaint.setColor(mSelectedColor);

        // The filled circle moves by one circle diameter plus spacing per page. At position 1 with
        // an offset of 0.5 the centre is 12 + 8 + 20 + 10 + 14 = 64, halfway between 50 and 78.
        canvas.drawCircle(xOffset + mSelectedPosition * mCirclePadding + radius * 2 * mSelectedPosition
                        + radius + mScrollOffset * (radius * 2 + mCirclePadding),
                yOffset, radius, mFillPaint);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the leftmost visible page and the fraction scrolled toward the next,
        // which is all onDraw needs.
        mSelectedPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
