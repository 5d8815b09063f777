/*
 * Paints a horizontal bar cut into ten equal parts: red for the first six, yellow for the next two
 * and green for the rest, with translucent white dividers on every part boundary. Each draw first
 * recomputes the widths from the canvas clip bounds and then draws the bands and dividers, so the
 * bar follows whatever size the drawable is given. The bar's height and vertical centre come from
 * the constructor and do not depend on the bounds.
 */
package ru.solvidor.app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ProgressDrawable extends Drawable {
    private static final int COUNT_PARTS = 10;
    private static final int GREEN_PART = 2;
    private static final int RED_PART = 6;
    private static final int YELLOW_PART = 2;
    private float mPaddingLeftRight;
    private float mOnePartWidth;
    private float mGreenLineWidth;
    private float mYellowLineWidth;
    private float mRedLineWidth;
    private float mWidth;
    private float mHeight;
    private float mProgressHeight;
    private final Paint mRedPaint = new Paint();
    private final Paint mYellowPaint = new Paint();
    private final Paint mGreenPaint = new Paint();
    private final Paint mWhitePaint = new Paint();
    private float mStartY;
    private float mEndY;
    private static final int ALPHA_WHITE_PAINT = 128;
    private float mCenterThumb;
    private int mRedColor;
    private int mYellowColor;
    private int mGreenColor;

    public ProgressDrawable(float paddingLeftRight,
                            float progressHeight,
                            float centerThumb,
                            int redColor,
                            int yellowColor,
                            int greenColor) {
        mRedColor = redColor;
        mYellowColor = yellowColor;
        mGreenColor = greenColor;
        mPaddingLeftRight = paddingLeftRight;
        mProgressHeight = progressHeight;
        mCenterThumb = centerThumb;
        initPaints();
    }

    @Override
    public void draw(Canvas canvas) {
        calculateAttrs(canvas);
        drawProgress(canvas);
    }

    private void initPaints() {
        mRedPaint.setColor(mRedColor);
        mYellowPaint.setColor(mYellowColor);
        mGreenPaint.setColor(mGreenColor);
        mWhitePaint.setColor(Color.WHITE);
        mWhitePaint.setAlpha(ALPHA_WHITE_PAINT);
    }

    /**
     * Width is the clip width minus paddingLeftRight, subtracted once. E.g. clip 1000 and padding
     * 100: width 900, part 90, red 540, yellow and green 180 each.
     */
    private void calculateAttrs(Canvas canvas) {
        mWidth = canvas.getClipBounds().width() - mPaddingLeftRight;
        mHeight = canvas.getClipBounds().height();
        mOnePartWidth = mWidth / COUNT_PARTS;
        mRedLineWidth = mOnePartWidth * RED_PART;

        mYellowLineWidth = mOnePartWidth * YELLOW_PART;
        mGreenLineWidth = mOnePartWidth * GREEN_PART;
    }

    /**
     * The bands are centred vertically on centerThumb, e.g. centre 30 and height 8 give 26 to 34;
     * the green band runs to mWidth.
     */
    private void drawProgress(Canvas canvas) {
        mStartY = mCenterThumb - (mProgressHeight / 2f);
        mEndY = mStartY + mProgressHeight;
        canvas.drawRect(0, mStartY, mRedLineWidth, mEndY, mRedPaint);
        canvas.drawRect(mRedLineWidth, mStartY, mRedLineWidth + mYellowLineWidth, mEndY, mYellowPaint);
        canvas.drawRect(mRedLineWidth + mYellowLineWidth, mStartY, mWidth, mEndY, mGreenPaint);
        drawDivider(canvas);

    }

    /**
     * Each divider is half the bar height wide and centred on a boundary starting at x 0, so
     * eleven are drawn for ten parts and the first hangs half outside the left edge. E.g. part 90
     * and height 8: dividers cover -2..2, then 88..92, up to 898..902.
     */
    private void drawDivider(Canvas canvas) {
        float dividerWidth = mProgressHeight / 2f;
        float left = -(dividerWidth / 2f);
        float right = left + dividerWidth;

        for (int i = 0; i <= COUNT_PARTS; i++) {
            canvas.drawRect(left, mStartY, right, mEndY, mWhitePaint);
            left += mOnePartWidth;
            right = left + dividerWidth;
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
