/*
 * Draws a row of PIN-style slots plus an optional toggle icon at the right edge, and keeps the
 * typed text as a string. Callers change the text through append, remove, onBackspace or setText;
 * each of these goes through onTextChanged, which invalidates the view and notifies the listener.
 * Every onDraw recomputes the row geometry from the canvas size and reapplies the paints. It then
 * draws each slot either as the actual character, when text is shown and the slot is filled, or as
 * a circle whose paints depend on whether it is filled. A tap released inside the icon flips
 * between hidden and shown.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ru.solvidor.app.R;

public class PasswordInput extends View {

    /**
     * Pixel fallbacks read only by initAttrs when an XML attribute is absent; with the
     * one-argument constructor they are never read, so widths, radius and slot count stay 0.
     */
    private static final int DEFAULT_EMPTY_STROKE_WIDTH = 4;
    private static final int DEFAULT_FULL_STROKE_WIDTH = 0;
    private static final int DEFAULT_CHARS_COUNT = 5;
    private static final int DEFAULT_CIRCLE_RADIUS = 10;
    /**
     * Glyph used to size the text; its measured bounds also give each slot's width in onDraw.
     */
    private static final String CHAR_FOR_MEASURE = "8";

    // bounds and sizes of component parts
    protected RectF mBounds;
    /**
     * Area for the slots: the padded bounds minus the icon and its padding on the right.
     */
    protected RectF mSymbolsBounds;
    /**
     * Icon rectangle; it stays all zero when there is no icon, so the touch test in
     * isPointInBounds never matches.
     */
    protected Rect mButtonBounds;
    protected Rect mBitmapBounds;
    /**
     * Bounds of the measured glyph at the final text size, reused for slot width and character
     * placement.
     */
    protected Rect mCharBounds;

    // paints for symbols and crcles
    protected Paint mEmptyStokePaint;
    protected Paint mEmptyFillPaint;
    protected Paint mFullStrokePaint;
    protected Paint mFullFillPaint;
    protected Paint mTextPaint;

    // attrs
    private int mEmptyFillColor = 0x000000;
    private int mEmptyStrokeColor = 0xffffffff;
    private int mEmptyStrokeWidth;
    private int mFullFillColor = 0xff00ff00;
    private int mFullStrokeColor = 0x000000;
    private int mFullStrokeWidth;
    private int mEmptyCircleRadius;
    private int mTextColor = 0xffffffff;
    private Drawable mShowPasswordIcon;
    /**
     * Number of slots drawn, and also the exact text length at which onFullText fires.
     */
    protected int mCharsCount;
    private int mShowPasswordPadding;

    /**
     * Starts hidden, so filled slots show as circles until the icon is tapped.
     */
    private boolean mIsTextHided = true;
    private String mText = "";
    private OnTextChangedListener mOnTextChangedListener;

    /**
     * onTextChanged receives every change of the text; onFullText follows it only when the length
     * equals the slot count.
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
        void onFullText(String text);
    }

    public PasswordInput(Context context) {
        super(context);
        init(null, 0);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PasswordInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Creates the paints and rects first so drawing works even without XML attributes; colours and
     * sizes are copied into the paints later, by initPaints on each draw.
     */
    protected void init(AttributeSet attrs, int defStyle) {
        mEmptyStokePaint = new Paint();
        mEmptyStokePaint.setStyle(Paint.Style.STROKE);
        mEmptyStokePaint.setAntiAlias(true);

        mEmptyFillPaint = new Paint();
        mEmptyFillPaint.setStyle(Paint.Style.FILL);
        mEmptyFillPaint.setAntiAlias(true);

        mFullStrokePaint = new Paint();
        mFullStrokePaint.setStyle(Paint.Style.STROKE);
        mFullStrokePaint.setAntiAlias(true);

        mFullFillPaint = new Paint();
        mFullFillPaint.setStyle(Paint.Style.FILL);
        mFullFillPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);

        mBounds = new RectF();
        mSymbolsBounds = new RectF();
        mButtonBounds = new Rect();
        mBitmapBounds = new Rect();
        mCharBounds = new Rect();

        if (attrs != null) {
            initAttrs(attrs, defStyle);
        }
    }

    protected void initAttrs(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.PasswordInput, defStyle, 0);
        // A colour missing from XML becomes 0 (fully transparent), replacing the field initializer.
        mEmptyFillColor = a.getColor(R.styleable.PasswordInput_pi_empty_fill_color, 0);

        mEmptyStrokeColor = a.getColor(R.styleable.PasswordInput_pi_empty_stroke_color, 0);
        mEmptyStrokeWidth = a.getDimensionPixelOffset(
                R.styleable.PasswordInput_pi_empty_stroke_width, DEFAULT_EMPTY_STROKE_WIDTH);

        mFullFillColor = a.getColor(R.styleable.PasswordInput_pi_full_fill_color, 0);

        mFullStrokeColor = a.getColor(R.styleable.PasswordInput_pi_full_stroke_color, 0);
        mFullStrokeWidth = a.getDimensionPixelOffset(R.styleable.PasswordInput_pi_full_stroke_width,
                DEFAULT_FULL_STROKE_WIDTH);

        mTextColor = a.getColor(R.styleable.PasswordInput_pi_text_color, 0);

        mShowPasswordIcon = a.getDrawable(R.styleable.PasswordInput_pi_show_password_icon);
        mCharsCount = a.getInt(R.styleable.PasswordInput_pi_chars_count, DEFAULT_CHARS_COUNT);
        mShowPasswordPadding = a.getDimensionPixelOffset(
                R.styleable.PasswordInput_pi_show_password_padding, 0);
        mEmptyCircleRadius = a.getDimensionPixelOffset(R.styleable.PasswordInput_pi_empty_radius,
                DEFAULT_CIRCLE_RADIUS);

        a.recycle();
    }

    /**
     * Runs on every draw, so changes to the attribute fields take effect on the next frame without
     * rebuilding the paints.
     */
    protected void initPaints() {
        mEmptyStokePaint.setColor(mEmptyStrokeColor);
        mEmptyStokePaint.setStrokeWidth(mEmptyStrokeWidth);

        mEmptyFillPaint.setColor(mEmptyFillColor);

        mFullStrokePaint.setColor(mFullStrokeColor);
        mFullStrokePaint.setStrokeWidth(mFullStrokeWidth);

        mFullFillPaint.setColor(mFullFillColor);

        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
    }

    /**
     * Recomputed from the canvas each frame. E.g. canvas 600x100, padding 10, icon 48x48, icon
     * padding 12: bounds 10..590 by 10..90, icon 542..590 by 26..74, slot row 10..530.
     */
    protected void initBounds(Canvas canvas) {
        mBounds.left = getPaddingLeft();
        mBounds.top = getPaddingTop();
        mBounds.right = canvas.getWidth() - getPaddingRight();
        mBounds.bottom = canvas.getHeight() - getPaddingBottom();

        if (mShowPasswordIcon != null) {
            mButtonBounds.left = (int) (mBounds.right - mShowPasswordIcon.getIntrinsicWidth());
            // Integer halving of the icon height centres it on the row; an odd height such as 49
            // yields a 48 px tall rectangle.
            mButtonBounds.top = (int) (mBounds.centerY() - mShowPasswordIcon.getIntrinsicHeight()/2);
            mButtonBounds.right = (int) mBounds.right;
            mButtonBounds.bottom = (int) (mBounds.centerY() + mShowPasswordIcon.getIntrinsicHeight()/2);
        }

        mSymbolsBounds.left = mBounds.left;
        mSymbolsBounds.top = mBounds.top;
        mSymbolsBounds.right = (mShowPasswordIcon != null) ? mButtonBounds.left - mShowPasswordPadding : mBounds.right;
        mSymbolsBounds.bottom = mBounds.bottom;

        // Must come after the slot row is set, since the text size is derived from the row height.
        setupTextSize(100);
    }

    /**
     * Scales the text so the measured glyph is as tall as the slot row. E.g. at size 100 the glyph
     * measures 70 px and the row is 140 px, so the size becomes 200; the second measurement leaves
     * mCharBounds at the final size.
     */
    private void setupTextSize(float defaultSize) {
        mTextPaint.setTextSize(defaultSize);
        mTextPaint.getTextBounds(CHAR_FOR_MEASURE, 0, 1, mCharBounds);

        float realSize = defaultSize * (mSymbolsBounds.height() / mCharBounds.height());
        mTextPaint.setTextSize(realSize);
        mTextPaint.getTextBounds(CHAR_FOR_MEASURE, 0, 1, mCharBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        initBounds(canvas);
        initPaints();

        drawShowPasswordButton(canvas);

        if (isInEditMode()) {
            // dont draw chars on ui designer
            return;
        }

        // First slot at the row's left edge, last flush right, the rest spaced evenly. E.g. width
        // 500, symbol 40, 5 slots: between = (500 - 80 - 120) / 4 = 75, so slots start at 0, 115,
        // 230, 345 and 460 past the row's left edge.
        float startTop = mSymbolsBounds.centerY();
        float freeWidth = mSymbolsBounds.width();
        float symbolWidth = mCharBounds.width();
        float edge = symbolWidth * 2;
        float between = (freeWidth - edge - symbolWidth * (mCharsCount - 2)) / (mCharsCount - 1);
        for (int i = 0; i < mCharsCount; i++) {
            float left;
            if (i == 0) {
                left = 0;
            } else if (i == mCharsCount - 1) {
                left = freeWidth - symbolWidth;
            } else {
                left = i * (symbolWidth + between);
            }
            left += mSymbolsBounds.left;
            // A slot is filled when the text reaches it; characters beyond the slot count are
            // never drawn.
            boolean isCharDrawed = i < mText.length();
            // The real character appears only when text is visible and the slot is filled; empty
            // slots always draw as circles, even in shown mode.
            if (!isTextHided() && isCharDrawed) {
                drawChar(canvas, left, startTop, i);
            } else {
                drawPoint(canvas, left, startTop, i, isCharDrawed);
            }
        }
    }

    protected void drawShowPasswordButton(Canvas canvas) {
        if (mShowPasswordIcon == null) {
            return;
        }

        mShowPasswordIcon.setBounds(mButtonBounds);
        mShowPasswordIcon.draw(canvas);
    }

    /**
     * Places the circle's centre one radius right of the slot's left edge. The fill is drawn after
     * the stroke with the same radius, so it covers the stroke's inner half and only the outer
     * half shows as a ring.
     */
    protected void drawPoint(Canvas canvas, float left, float startTop, int ind, boolean isCharDrawed) {
        float freeWidth = mSymbolsBounds.width();
        left += mEmptyCircleRadius;

        canvas.drawCircle(left, startTop, mEmptyCircleRadius, (isCharDrawed) ? mFullStrokePaint : mEmptyStokePaint);
        canvas.drawCircle(left, startTop, mEmptyCircleRadius, (isCharDrawed) ? mFullFillPaint : mEmptyFillPaint);
    }

    /**
     * With centre alignment the x must be the glyph's middle, and the baseline sits half a glyph
     * below the row centre so the glyph is vertically centred on the row.
     */
    protected void drawChar(Canvas canvas, float left, float startTop, int ind) {
        char c = mText.charAt(ind);
        startTop += mCharBounds.height() / 2 ;
        left += mCharBounds.width() / 2f;

        canvas.drawText(String.valueOf(c), left, startTop, mTextPaint);
    }

    /**
     * Redraws only the padded area computed during the last onDraw.
     */
    protected void invalidateBounds() {
        invalidate((int) mBounds.left, (int) mBounds.top, (int) mBounds.right, (int) mBounds.bottom);
    }

    /**
     * There is no length limit: appending past the slot count keeps the text, but the extra
     * characters are not drawn and onFullText does not fire again.
     */
    public void append(String newS) {
        mText += newS;
        onTextChanged();
    }

    /**
     * count must be between 0 and the current length; String.substring throws otherwise.
     */
    public void remove(int count) {
        mText = mText.substring(0, mText.length()-count);
        onTextChanged();
    }

    public void onBackspace() {
        remove(1);
    }

    /**
     * Replaces the whole text; a text that already has the slot-count length triggers onFullText
     * at once.
     */
    public void setText(String text) {
        mText = text;
        onTextChanged();
    }

    public String getText() {
        return mText;
    }

    /**
     * With a StateListDrawable icon, an empty state means hidden and state_checked means shown, so
     * the icon can show two images.
     */
    public void setTextHided(boolean textHided) {
        this.mIsTextHided = textHided;

        if (mShowPasswordIcon instanceof StateListDrawable) {
            mShowPasswordIcon.setState((textHided) ? new int[]{} : new int[]{android.R.attr.state_checked});
        }

        invalidateBounds();
    }

    public boolean isTextHided() {
        return mIsTextHided;
    }

    public void changeTextHidedState() {
        setTextHided(!isTextHided());
    }

    /**
     * E.g. with a slot count of 5, appending the fifth digit calls onTextChanged and then
     * onFullText, both with the five-character text.
     */
    protected void onTextChanged() {
        invalidateBounds();
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onTextChanged(mText);
            if (mText.length() == mCharsCount) {
                mOnTextChangedListener.onFullText(mText);
            }
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener mOnTextChangedListener) {
        this.mOnTextChangedListener = mOnTextChangedListener;
    }

    public int getCharsCount() {
        return mCharsCount;
    }

    /**
     * Only invalidates; existing text is kept even if it is longer than the new count.
     */
    public void setCharsCount(int mCharsCount) {
        this.mCharsCount = mCharsCount;
        invalidateBounds();
    }

    /**
     * Always returns true so the view keeps receiving the gesture after ACTION_DOWN; only
     * ACTION_UP inside the icon toggles visibility, and every other action is consumed without
     * effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isFired = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                isFired = isPointInBounds((int) event.getX(), (int) event.getY(), mButtonBounds);
                break;
        }

        if (isFired) {
            changeTextHidedState();
        }

        return true;
    }

    /**
     * Strict comparisons exclude points on the edges, so an all-zero rectangle never contains a
     * point.
     */
    private boolean isPointInBounds(int x, int y, Rect buttonBounds) {
        return x > buttonBounds.left && x < buttonBounds.right
                && y > buttonBounds.top && y < buttonBounds.bottom;
    }
}
