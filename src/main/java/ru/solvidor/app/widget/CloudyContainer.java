/*
 * Draws a clouds image behind a LinearLayout's children and, when the animated attribute is on,
 * drifts it sideways without end. On each draw the image is pinned to the right edge, placed
 * vertically by the gravity attribute, then shifted by a fraction of the width that a looping
 * animator supplies. Each animator tick stores that fraction and invalidates the area measured
 * during the last draw, which schedules the next draw. The animator starts from the first draw and
 * is cancelled on detach, so a draw after reattaching starts it again.
 */
package ru.solvidor.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import ru.solvidor.app.R;

public class CloudyContainer extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Values of the cc_gravity attribute; any other value leaves the image's top where its
     * previous bounds had it.
     */
    interface Gravity {
        int TOP = 0;
        int CENTER = 1;
        int BOTTOM = 2;
    }

    /**
     * Largest shift as a fraction of width: 0.1 on a 1000 px canvas moves the image 100 px either
     * way.
     */
    private static final float MAX_SHIFT_PERCENT = 0.1f;
    private static final int DEFAULT_DIRECTION = Gravity.TOP;
    private static final long ANIMATION_DURATION = 50 * 1000;

    private Drawable mCloudsDrawable;
    private ValueAnimator mAnimator;
    private Rect mInvalidateBounds = new Rect();
    private float mShiftPercentX;
    private int mGravity;
    private boolean mIsAnimated;

    public CloudyContainer(Context context) {
        this(context, null);
    }

    public CloudyContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudyContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Keyframes 0, 0.1, -0.1, 0 are spread evenly, so the image drifts right, swings left and
        // returns over three legs of about 16.7 s each; ending at 0 lets each repeat start where
        // the last one ended.
        mAnimator = ValueAnimator.ofFloat(0, MAX_SHIFT_PERCENT, -MAX_SHIFT_PERCENT, 0);
        initAnimators();
        initAttrs(attrs, defStyleAttr);
        // LinearLayout skips onDraw by default, and the clouds are painted there, so drawing must
        // be enabled.
        setWillNotDraw(false);

        mCloudsDrawable = ContextCompat.getDrawable(context, R.drawable.img_clouds);
    }

    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) return;

        TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.CloudyContainer, defStyleAttr, 0);

        mGravity = attributes.getInt(R.styleable.CloudyContainer_cc_gravity, DEFAULT_DIRECTION);
        mIsAnimated = attributes.getBoolean(R.styleable.CloudyContainer_cc_animated, false);

        attributes.recycle();
    }

    private void setBounds(Drawable drawable, Canvas canvas) {
        mInvalidateBounds.top = 0;
        mInvalidateBounds.left = 0;

        mInvalidateBounds.bottom = canvas.getHeight();
        mInvalidateBounds.right = canvas.getWidth();

        Rect bounds = drawable.getBounds();

        // start drawing the drawable on the proper side
        switch (mGravity) {
            case Gravity.TOP:
                bounds.top = 0;
                break;

            case Gravity.CENTER:
                // Canvas height 400 and image height 200 give top 100, which centres the image.
                bounds.top = canvas.getHeight() / 2 - drawable.getIntrinsicHeight() / 2;
                break;

            case Gravity.BOTTOM:
                bounds.top = canvas.getHeight() - drawable.getIntrinsicHeight();
                break;
        }

        // Right-aligns the image: a 1000 px canvas and a 1200 px image give left -200, so the left
        // part is clipped.
        bounds.left = canvas.getWidth() - drawable.getIntrinsicWidth();

        bounds.right = bounds.left + drawable.getIntrinsicWidth();
        bounds.bottom = bounds.top + drawable.getIntrinsicHeight();

        drawable.setBounds(bounds);
    }

    private void initAnimators() {
        mAnimator.addUpdateListener(this);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setRepeatCount(-1);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    private void startAnimation() {
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBounds(mCloudsDrawable, canvas);

        canvas.save();
        // The shift translates the canvas instead of changing the bounds, so the bounds stay
        // anchored while the picture moves; save and restore keep the translation out of later
        // drawing.
        canvas.translate(mShiftPercentX * canvas.getWidth(), 0);
        mCloudsDrawable.draw(canvas);
        canvas.restore();

        // Starting here rather than in the constructor means the first tick already has
        // invalidation bounds from this draw.
        if (!mAnimator.isRunning() && mIsAnimated) {
            startAnimation();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        mShiftPercentX = (float) animator.getAnimatedValue();
        invalidate(mInvalidateBounds);
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
