/*
 * Draws two identical stapler images, one near each side of the view, optionally over a background
 * strip; the drawables and distances come from XML attributes or from setStaplerDrawable. The
 * view's measured height is the stapler's intrinsic height. A single stapler drawable is drawn
 * twice per frame: onDraw sets its bounds for the left copy and draws it, then moves the bounds to
 * the right copy and draws again. The three Rect fields are reused on every draw.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import ru.solvidor.app.R;

public class CalendarStaplersView extends View {

    public static final int DEFAULT_MARGIN_TOP = 0;
    public static final int DEFAULT_STAPLER_TO_SIDE_DISTANCE = 0;

    private Drawable mStaplerDrawable;
    private Drawable mBackground;
    private int mBackgroundMarginTop;
    private int mStaplerToSideDistance;

    private Rect mFirstStaplerBounds;
    private Rect mSecondStaplerBounds;
    private Rect mBackgroundBounds;

    /**
     * Without attributes the view has no stapler or background and both distances are 0, so it
     * measures 0 high and draws nothing until setStaplerDrawable is called.
     */
    public CalendarStaplersView(Context context) {
        super(context);
        mFirstStaplerBounds = new Rect();
        mSecondStaplerBounds = new Rect();
        mBackgroundBounds = new Rect();
    }

    public CalendarStaplersView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFirstStaplerBounds = new Rect();
        mSecondStaplerBounds = new Rect();
        mBackgroundBounds = new Rect();
        initAttrs(attrs, defStyleAttr);
    }

    public CalendarStaplersView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setStaplerDrawable(Drawable stapler) {
        mStaplerDrawable = stapler;
    }

    /**
     * Requires a non-null stapler drawable. The left copy sits at the top, mStaplerToSideDistance
     * from the left edge; for example, a distance of 16 and an intrinsic width of 24 give left 16
     * and right 40.
     */
    public void updateFirstStaplerBounds(Canvas canvas) {
        int viewWidth = canvas.getWidth();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int left = mStaplerToSideDistance;
        int top = 0;
        int right = left + mStaplerDrawable.getIntrinsicWidth();
        int bottom = top + mStaplerDrawable.getIntrinsicHeight();

        mFirstStaplerBounds.set(left, top, right, bottom);
        mStaplerDrawable.setBounds(mFirstStaplerBounds);
    }

    public void updateSecondStaplerBounds(Canvas canvas) {
        // Mirrors the first stapler from the right edge; for example, a canvas width of 300, a
        // distance of 16 and an intrinsic width of 24 give left 260 and right 284.
        int left = canvas.getWidth() - mStaplerToSideDistance - mStaplerDrawable.getIntrinsicWidth();
        int top = 0;
        int right = left + mStaplerDrawable.getIntrinsicWidth();
        int bottom = top + mStaplerDrawable.getIntrinsicHeight();

        mSecondStaplerBounds.set(left, top, right, bottom);
        mStaplerDrawable.setBounds(mSecondStaplerBounds);
    }

    /**
     * Requires both drawables. The background spans the full canvas width from the top margin down
     * to the stapler's height, so a margin at or above that height leaves it with no height.
     */
    public void updateBackgroundBounds(Canvas canvas) {
        int left = 0;
        int top = mBackgroundMarginTop;
        int right = canvas.getWidth();
        int bottom = mStaplerDrawable.getIntrinsicHeight();

        mBackgroundBounds.set(left, top, right, bottom);
        mBackground.setBounds(mBackgroundBounds);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            return;
        }

        // defStyle serves as the default style attribute. Attributes that are absent give 0
        // distances and null drawables.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarStaplersView, defStyle, 0);

        mStaplerToSideDistance = typedArray.getDimensionPixelSize(
                R.styleable.CalendarStaplersView_csv_stapler_side_distance,
                DEFAULT_STAPLER_TO_SIDE_DISTANCE);
        mBackgroundMarginTop = typedArray.getDimensionPixelSize(
                R.styleable.CalendarStaplersView_csv_background_margin_top, DEFAULT_MARGIN_TOP);
        mStaplerDrawable = typedArray.getDrawable(R.styleable.CalendarStaplersView_csv_stapler);
        mBackground = typedArray.getDrawable(R.styleable.CalendarStaplersView_csv_background);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the stapler's intrinsic height, or 0 while no stapler drawable is set.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                mStaplerDrawable == null ? 0 : mStaplerDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStaplerDrawable == null) {
            return;
        }

        // The background, when set, is drawn first so that both staplers appear on top of it.
        if (mBackground != null) {
            updateBackgroundBounds(canvas);
            mBackground.draw(canvas);
        }

        // Both copies share one drawable, so each bounds update must come directly before its own
        // draw call; otherwise both copies land at the same place.
        updateFirstStaplerBounds(canvas);
        mStaplerDrawable.draw(canvas);

        updateSecondStaplerBounds(canvas);
        mStaplerDrawable.draw(canvas);

    }
}
