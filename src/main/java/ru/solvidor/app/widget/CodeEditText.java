/*
 * Edit field for a fixed-length code that shows one slot per char and fills the empty slots with a
 * hint char. Every text change passes through fixText, which truncates, strips hint chars and pads
 * again, and the cursor is placed right after the entered chars. When the stripped code changes,
 * any pending send is cancelled. A full code is then sent to the listener after the send delay,
 * while a shorter one reports removal at once. Delete key presses are handled by hand so that they
 * remove entered chars and not hint chars.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import ru.solvidor.app.R;

public class CodeEditText extends AppCompatEditText implements TextWatcher, View.OnKeyListener {

    public static final int DEFAULT_CHAR_COUNT = 4;
    private static final String DEFAULT_HINT_CHAR = "-";

    /**
     * Milliseconds between a code becoming full and being sent; 0 unless set by attribute or
     * setter.
     */
    private long mSendDelay;
    private String mHintChar;
    private int mCharCount;
    /**
     * Last code seen by onTextChanged; it starts null, so the first change always counts.
     */
    private String mPreviousRealText;

    private OnCodeEnterListener mOnCodeEnterListener;

    /**
     * Posted by onCodeChanged and removed on every later code change, so a code is sent only if it
     * stays unchanged for the whole delay.
     */
    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOnCodeEnterListener != null) {
                mOnCodeEnterListener.onCodeEntered(getCode());
            }
        }
    };

    public CodeEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            initAttrs(attrs, defStyle);
        }

        addTextChangedListener(this);
        setOnKeyListener(this);

        // Passes the text through fixText, so the field starts as hint chars only, e.g. "----" for
        // 4 chars.
        setText("");
        setCursorVisible(false);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.CodeEditText, defStyle, 0
        );

        mCharCount = attributes.getInteger(R.styleable.CodeEditText_cet_char_count,
                DEFAULT_CHAR_COUNT);
        mSendDelay = attributes.getInteger(R.styleable.CodeEditText_cet_send_delay, 0);
        mHintChar = attributes.getString(R.styleable.CodeEditText_cet_hint_char);

        if (mHintChar == null) {
            mHintChar = DEFAULT_HINT_CHAR;
        }

        attributes.recycle();
    }

    /**
     * Sets delay after text changing for call {@link OnCodeEnterListener}
     *
     * Uses {@link View#postDelayed(Runnable, long)}.
     */
    public void setSendDelay(long delayMillis) {
        this.mSendDelay = delayMillis;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(fixText(String.valueOf(text)), type);
        // Puts the cursor after the real chars: "12--" puts it at 2, so the next typed char lands
        // before the hints.
        setSelection(getRealText(String.valueOf(getText())).length());
    }

    /**
     * Sets count of chars to enter.
     */
    public void setCharCount(int charCount) {
        mCharCount = charCount;

        invalidate();
        // Re-pads the field to the new length.
        setText("");
    }

    /**
     * Sets char which will present on background.
     *
     * Example: &quot;***&quot;.
     */
    public void setHintChar(String hintChar) {
        mHintChar = hintChar;
        invalidate();
    }

    /**
     * Sets listener for receive callback of enter code.
     */
    public void setOnCodeEnterListener(OnCodeEnterListener onCodeEnterListener) {
        mOnCodeEnterListener = onCodeEnterListener;
    }

    /** @see TextWatcher */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /** @see TextWatcher */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = String.valueOf(s);
        String fixedText = fixText(text);

        // Replacing the text re-enters this method with the fixed text, and that nested call sends
        // the notification; the outer call then finds the code unchanged and sends nothing more.
        if (!text.equals(fixedText)) {
            setText(fixedText);
        }

        String currentLineCode = getCode();

        if (!currentLineCode.equals(mPreviousRealText)) {
            onTextChanged(currentLineCode);
            mPreviousRealText = currentLineCode;
        }

        super.onTextChanged(s, start, before, count);
    }

    private void onTextChanged(String currentLineCode) {
        removeCallbacks(mDelayRunnable);

        // Exactly mCharCount chars counts as complete; anything shorter, including empty, reports
        // removal.
        if (currentLineCode.length() == mCharCount) {
            onCodeChanged();
        }
        else {
            onCodeRemoved();
        }
    }

    private void onCodeChanged() {
        // Text set while no listener is attached (a filled-in code) posts no send.
        if (mOnCodeEnterListener != null) {
            postDelayed(mDelayRunnable, mSendDelay);
        }
    }

    private void onCodeRemoved() {
        if (mOnCodeEnterListener != null) {
            mOnCodeEnterListener.onCodeRemoved();
        }
    }

    /** @see TextWatcher */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the entered code without hint chars.
     */
    public String getCode() {
        return getRealText(String.valueOf(getText()));
    }

    /**
     * With 4 chars and "-", typing 3 into "12--" at the cursor gives "123--", which is cut to
     * "123-", stripped to "123" and padded to "123-".
     */
    private String fixText(String text) {
        if (text.length() > mCharCount) {
            text = text.substring(0, mCharCount);
        }

        if (!TextUtils.isEmpty(text)) {
            text = text.replace(mHintChar, "");
        }

        while (text.length() < mCharCount) {
            text = text + mHintChar;
        }

        return text;
    }

    /**
     * Same truncating and stripping as fixText but without padding, so "12--" gives "12"; empty
     * text is returned as it is.
     */
    private String getRealText(String text) {
        if (text.length() > mCharCount) {
            text = text.substring(0, mCharCount);
        }

        if (TextUtils.isEmpty(text)) {
            return text;
        }

        return text.replace(mHintChar, "");
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down is handled; it drops the last real char, so "123-" becomes "12", which
        // setText pads back to "12--".
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == event.ACTION_DOWN) {
            String text = getRealText(String.valueOf(getText()));

            if (text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
            }

            // Consumed even when nothing has been entered, so the editor's own deletion never runs
            // for this key-down.
            return true;
        }

        return false;
    }

    /**
     * Interface definition for a callback to be invoked when
     * the code is entered completely or becomes incomplete.
     */
    public interface OnCodeEnterListener {
        /**
         * Called when the entered code reaches the char count.
         */
        void onCodeEntered(String code);

        /**
         * Called when the code becomes shorter than the char count.
         */
        void onCodeRemoved();
    }
}
