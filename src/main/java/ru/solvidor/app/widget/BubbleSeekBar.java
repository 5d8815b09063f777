package ru.solvidor.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import ru.solvidor.app.R;

/**
 * A SeekBar that present Progress bubble on the progress image at right position.
 */

public class BubbleSeekBar extends AppCompatSeekBar {

    /**
     * The underlying SeekBar always runs from 0 to DEFAULT_MAX_VALUE. The max declared in XML is
     * kept separately as mFakeMaxValue.
     */
    private static final int DEFAULT_MAX_VALUE = 100;
    private static final String DEFAULT_MIN = "0";
    private static final int DEFAULT_ANIMATION_DURATION = 350;
    private static final int DEFAULT_TEXT_SIZE = 10;
    // Limit range of red color in percentage
    private static final int RED_PROGRESS_LIMIT = 60;
    // Limit range of yellow color in percentage
    private static final int YELLOW_PROGRESS_LIMIT = 80;
    // Progress in percentage from which the slider snaps to max
    private static final int LIMIT_AUTO_SCROLL_TO_MAX = 91;

    private static final int DEFAULT_PADDING_MIN_MAX = 10;
    private static final int DEFAULT_PROGRESS_HEIGHT = 4;
    private static final int DEFAULT_PADDING_DROP = 0;
    private static final int MAX_PROGRESS_LIMIT_VALUE = 10;

    private int mProgressDrawableHeight;

    private Drawable mGreyThumbDrawable;
    private Drawable mRedThumbDrawable;
    private Drawable mYellowThumbDrawable;
    private Drawable mGreenThumbDrawable;
    private Drawable mBubbleDrawable;

    private Paint mMinTextPaint;
    private Paint mMaxTextPaint;
    private Paint mTextPaint;

    /**
     * Max as declared in XML. It is drawn as the right label and used to scale progress before it
     * is reported.
     */
    private int mFakeMaxValue;
    /**
     * Holds a color resource id, not a color value. changeThumb resolves it when tinting the
     * bubble.
     */
    private int mBubbleColor = R.color.progress_grey;
    private int mPaddingMinMax;
    private int mPaddingBubble;
    private int mTextSize;
    private int mTextColor;
    private int mMinMaxTextColor;
    private OnSeekBarChangeListener mListener;

    // Additional variables
    private Rect mProgressDrawableRect;
    private int mMinTextWidth;
    private int mMinMaxTextWidth;
    private int mTextHeight;

    /**
     * A callback that notifies clients when the progress level has been
     * changed. This includes changes that were initiated by the user through a
     * touch gesture or arrow key/trackball as well as changes that were initiated
     * programmatically.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {

        // The client listener receives the scaled progress, not the 0..100 value. The thumb and
        // bubble color are updated whether or not a client listener is set.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mListener != null) {
                // Report the progress converted to the fake max range
                mListener.onProgressChanged(seekBar, getFakeProgress(), fromUser);
            }
            changeThumb(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mListener != null) {
                mListener.onStartTrackingTouch(seekBar);
            }
        }

        // On release, real progress 0..1 animates to 0 and 91..99 animates to 100. Each animation
        // frame calls setProgress, so the listener also gets the intermediate values.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mListener != null) {
                mListener.onStopTrackingTouch(seekBar);
            }
            int progress = getProgress();
            // Snap to min near the left border
            if (progress >= 0 && progress <= 1) {
                startProgressAnimation(progress, Integer.valueOf(DEFAULT_MIN));
            }
            // Snap to max near the right border
            if (progress >= LIMIT_AUTO_SCROLL_TO_MAX && progress < 100) {
                startProgressAnimation(progress, 100);
            }
        }
    };

    /**
     * This constructor does not call init. No attributes, thumbs or wrapped listener are set up
     * here.
     */
    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
            mBubbleDrawable = a.getDrawable(R.styleable.BubbleSeekBar_bsb_bubble);
            // Wrapped and mutated so that the tint set in changeThumb does not change other users
            // of the same drawable resource.
            mBubbleDrawable = DrawableCompat.wrap(mBubbleDrawable);
            mBubbleDrawable.mutate();
            mTextSize = a.getDimensionPixelSize(R.styleable.BubbleSeekBar_bsb_text_size,
                    DEFAULT_TEXT_SIZE);
            mTextColor = a.getColor(R.styleable.BubbleSeekBar_bsb_text_color, Color.WHITE);
            mMinMaxTextColor = a.getColor(R.styleable.BubbleSeekBar_bsb_min_max_text_color,
                    Color.BLUE);
            mPaddingMinMax = a.getDimensionPixelOffset(
                    R.styleable.BubbleSeekBar_bsb_min_max_padding, DEFAULT_PADDING_MIN_MAX);
            mPaddingBubble = a.getDimensionPixelOffset(R.styleable.BubbleSeekBar_bsb_bubble_padding,
                    DEFAULT_PADDING_DROP);
            mProgressDrawableHeight = a.getDimensionPixelOffset(
                    R.styleable.BubbleSeekBar_bsb_progress_height, DEFAULT_PROGRESS_HEIGHT);

            // Reads the max that the super constructor applied from XML. For example, max="30"
            // gives mFakeMaxValue 30 while real progress runs 0..100.
            mFakeMaxValue = getMax();
            // Setting up android seekBar so that from 0 to 100 and then to do some manipulations
            if (mFakeMaxValue != DEFAULT_MAX_VALUE) {
                setMax(DEFAULT_MAX_VALUE);
            }

            // initPaint must run before setPadding, because the padding uses the measured label
            // width and text height.
            initPaint();
            setPadding();
            a.recycle();
        }

        initThumbs(context);

        // The internal wrapper is registered on the superclass. The public setter only stores
        // mListener, so clients never replace the wrapper.
        super.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    private void initThumbs(Context context) {
        mGreyThumbDrawable = ContextCompat.getDrawable(context, R.drawable.thumb_grey);
        mRedThumbDrawable = ContextCompat.getDrawable(context, R.drawable.thumb_red);
        mYellowThumbDrawable = ContextCompat.getDrawable(context, R.drawable.thumb_yellow);
        mGreenThumbDrawable = ContextCompat.getDrawable(context, R.drawable.thumb_green);
    }

    /**
     * Rebuilt from the current padding and the thumb's vertical center. That is why it is
     * recreated on every size change.
     */
    private void initProgressDrawable(Context context) {
        int redProgressColor = ContextCompat.getColor(context, R.color.progress_red);
        int yellowProgressColor = ContextCompat.getColor(context, R.color.progress_yellow);
        int greenProgressColor = ContextCompat.getColor(context, R.color.progress_green);

        float padding = getPaddingLeft() + getPaddingRight();

        ProgressDrawable progressDrawable = new ProgressDrawable(
                padding,
                mProgressDrawableHeight,
                getThumb().getBounds().centerY(),
                redProgressColor,
                yellowProgressColor,
                greenProgressColor
        );

        setProgressDrawable(progressDrawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initProgressDrawable(getContext());
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
    }

    /**
     * Alternate thumbs depends on progress in the view seekBar position
     *
     * @param progress is the progress value (current position of the slider)
     */
    private void changeThumb(int progress) {
        // Bands on real progress: 0 is grey, 1..60 red, 61..80 yellow and 81..100 green.
        if (progress == 0) {
            setThumb(mGreyThumbDrawable);
            mBubbleColor = R.color.progress_grey;
        }
        if (progress > 0 && progress <= RED_PROGRESS_LIMIT) {
            setThumb(mRedThumbDrawable);
            mBubbleColor = R.color.progress_red;
        }
        if (progress > RED_PROGRESS_LIMIT && progress <= YELLOW_PROGRESS_LIMIT) {
            setThumb(mYellowThumbDrawable);
            mBubbleColor = R.color.progress_yellow;
        }
        if (progress > YELLOW_PROGRESS_LIMIT) {
            setThumb(mGreenThumbDrawable);
            mBubbleColor = R.color.progress_green;
        }
        DrawableCompat.setTint(mBubbleDrawable, ContextCompat.getColor(getContext(), mBubbleColor));
    }

    /**
     * To have smooth work we need to init all requires paints.
     */
    private void initPaint() {
        Rect maxTextBounds = new Rect();

        mMaxTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaxTextPaint.setTypeface(Typeface.DEFAULT);
        mMaxTextPaint.setTextSize(mTextSize);
        mMaxTextPaint.setColor(mMinMaxTextColor);
        // Calculate max width and height
        mMaxTextPaint.getTextBounds(
                String.valueOf(mFakeMaxValue),
                0,
                String.valueOf(mFakeMaxValue).length(),
                maxTextBounds
        );
        mTextHeight = maxTextBounds.height();
        mMinMaxTextWidth = maxTextBounds.width();

        // Paint for progress value
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);

        Rect minTextBounds = new Rect();

        mMinTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinTextPaint.setTypeface(Typeface.DEFAULT);
        mMinTextPaint.setTextSize(mTextSize);
        mMinTextPaint.setColor(mMinMaxTextColor);
        // Calculate min width
        mMinTextPaint.getTextBounds(
                DEFAULT_MIN,
                0,
                DEFAULT_MIN.length(),
                minTextBounds
        );
        mMinTextWidth = minTextBounds.width();
    }

    /**
     * Padding view seekBar to get place for min/max, progressBubble texts
     */
    private void setPadding() {
        // Both sides reserve the width of the max label plus the gap. The top reserves the
        // bubble's height so the bubble is drawn above the track.
        int paddingLeft = getPaddingLeft() + mMinMaxTextWidth + mPaddingMinMax;
        int paddingRight = getPaddingRight() + mMinMaxTextWidth + mPaddingMinMax;

        float paddingTop = getPaddingTop() + mBubbleDrawable.getIntrinsicHeight() + mPaddingBubble;
        float paddingBottom = getPaddingBottom() + mTextHeight / 2;

        setPadding(paddingLeft, (int) paddingTop, paddingRight, (int) paddingBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw min/max text
        drawMinMax(canvas);
        // Draw bubble and progress text
        drawBubble(canvas);
    }

    /**
     * Drawing min and max text in the drop place
     * @param canvas current canvas screen
     */
    private void drawMinMax(Canvas canvas) {
        double drawZoneW = canvas.getWidth();

        // Ends the min label the width of the label plus the gap to the left of where the track
        // starts.
        double x = getPaddingLeft() - mMinTextWidth - mPaddingMinMax;
        Drawable progressImage = getProgressDrawable();
        Rect bounds = progressImage.copyBounds();
        double y = canvas.getHeight() - bounds.centerY();

        canvas.drawText(DEFAULT_MIN, (float) x, (float) y, mMinTextPaint);

        x = drawZoneW - getPaddingRight() + mPaddingMinMax;
        canvas.drawText(String.valueOf(mFakeMaxValue), (float) x, (float) y, mMaxTextPaint);
    }

    /**
     * Drawing the progress text in center predefined bubble place and draw this bubble
     * @param canvas current canvas screen
     */
    private void drawBubble(Canvas canvas) {
        // Draw bubble
        Rect bounds = getThumb().copyBounds();
        int top = mBubbleDrawable.getIntrinsicHeight();
        // Centers the bubble horizontally on the thumb and draws it from y 0, inside the top
        // padding.
        int left = bounds.left + getPaddingLeft() - mBubbleDrawable.getIntrinsicWidth() / 2;
        mBubbleDrawable.setBounds(
                left,
                0,
                left + mBubbleDrawable.getIntrinsicWidth(),
                top
        );
        mBubbleDrawable.draw(canvas);
        // Draw text
        String progressText = String.valueOf(getFakeProgress());

        // A baseline at half the bubble height plus half the text height roughly centers the
        // digits in the bubble.
        canvas.drawText(
                progressText,
                left + mBubbleDrawable.getIntrinsicWidth() / 2,
                top / 2 + mTextHeight / 2,
                mTextPaint
        );
    }

    /**
     * Get progress value. Fake progress is a real value because real progress in range from 0 to 100
     * An because we have fake max value we need to recalculate it and return this converted value
     * @return fake progress (integer value)
     */
    public int getFakeProgress() {
        int realProgress = getProgress();
        double fakeProgressDouble;

        // Short range rounds up: with max 10, real 0 gives 0, 1..10 give 1, 11..20 give 2, and
        // 100 gives 10.
        if (mFakeMaxValue <= MAX_PROGRESS_LIMIT_VALUE) {
            // For short range progress   (up to 10 values)
            int progress_mod = (realProgress * mFakeMaxValue) % DEFAULT_MAX_VALUE;
            fakeProgressDouble = realProgress * mFakeMaxValue / DEFAULT_MAX_VALUE + (progress_mod < 1 ? 0 : 1);
        } else {
            // For long range of progress (11 values and more)
            fakeProgressDouble = realProgress * mFakeMaxValue / DEFAULT_MAX_VALUE;
        }
        return (int) fakeProgressDouble;
    }

    /**
     * An animation for progress updating
     * @param from is a left value
     * @param to is a right value
     */
    public void startProgressAnimation(int from, int to) {
        // Each frame calls setProgress, which notifies the internal listener with the new value.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(DEFAULT_ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Sets new value of the progress for normal update progress
                setProgress((Integer) animator.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }
}
