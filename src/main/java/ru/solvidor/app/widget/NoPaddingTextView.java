/*
 * A text view that, when nptv_include_font_padding is false, trims the space above and below its
 * glyphs by giving itself negative top and bottom margins after each measure. The trim is derived
 * from the height of the letter A, and it only works when the parent is a LinearLayout.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import ru.solvidor.app.R;

public class NoPaddingTextView extends AppCompatTextView {
    /**
     * True by default, in which case measuring is left untouched.
     */
    private boolean mIncludeFontPadding = true;
    private Rect mTextRect = new Rect();

    public NoPaddingTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.NoPaddingTextView, defStyle, 0);

            mIncludeFontPadding = a.getBoolean(
                    R.styleable.NoPaddingTextView_nptv_include_font_padding, true);

            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIncludeFontPadding == true) {
            return;
        }

        // Example: a measured height of 40px and a glyph height of 20px give (40-20)/2 = 10.
        // Keeping 2px leaves 8, so both margins become -8px.
        int diff = (getMeasuredHeight() - getTextHeight()) / 2;
        // Keep 2px of the font padding
        diff = diff - 2;

        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
            params.setMargins(0, -diff, 0, -diff);
        } catch (ClassCastException e) {
            // Any other parent's layout params fail the cast, which is rethrown with a message
            // naming the required parent.
            throw new ClassCastException(NoPaddingTextView.class.getSimpleName() + " can only be placed in LinearLayout");
        }
    }

    private int getTextHeight() {
        // The bounds of one capital letter serve as the text height, and mTextRect is reused on
        // every measure.
        getPaint().getTextBounds("A", 0, 1, mTextRect);
        return mTextRect.height();
    }
}
