// Stand-in for the maker's omegatypes library, which no registry serves: a text given now and resolved against a Context later.
package com.garmevex.libs.omegatypes;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text from a string resource (with format arguments), a String or a CharSequence, turned into
 * characters only when a Context is at hand. Serializable; spans are lost when serialized.
 */
public abstract class Text implements Serializable {

    private final TextStyle mTextStyle;

    /**
     * @param textStyle style applied by {@link #getCharSequence(Context)}, or null for none
     */
    protected Text(TextStyle textStyle) {
        mTextStyle = textStyle;
    }

    /**
     * A text from a string resource; arguments that are themselves Text are resolved first.
     */
    public static Text from(@StringRes int stringRes, Object... formatArgs) {
        return new ResourceText(stringRes, formatArgs);
    }

    /**
     * A text holding the given characters (spans kept); null counts as empty.
     */
    public static Text from(CharSequence charSequence) {
        return new CharsText(charSequence);
    }

    /**
     * The empty text.
     */
    public static Text empty() {
        return new CharsText("");
    }

    /**
     * @return true when the text has no characters
     */
    public abstract boolean isEmpty();

    /**
     * @return the text as a plain string
     */
    public abstract String getString(Context context);

    /**
     * @return the text with its spans and its style applied
     */
    public CharSequence getCharSequence(Context context) {
        CharSequence chars = getRawCharSequence(context);
        return mTextStyle == null ? chars : mTextStyle.applyStyle(context, chars);
    }

    /**
     * The characters before styling; subclasses holding spans return them here.
     */
    protected CharSequence getRawCharSequence(Context context) {
        return getString(context);
    }

    /**
     * @return this text followed by the other one
     */
    public Text plus(Text other) {
        return new PlusText(this, other);
    }

    /** Characters given directly. */
    private static class CharsText extends Text {
        private transient CharSequence mChars;

        CharsText(CharSequence chars) {
            super(null);
            mChars = chars == null ? "" : chars;
        }

        @Override
        public boolean isEmpty() {
            return mChars.length() == 0;
        }

        @Override
        public String getString(Context context) {
            return mChars.toString();
        }

        @Override
        protected CharSequence getRawCharSequence(Context context) {
            return mChars;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(mChars.toString());
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            mChars = (String) in.readObject();
        }
    }

    /** A string resource with format arguments. */
    private static class ResourceText extends Text {
        private final int mStringRes;
        private final Object[] mFormatArgs;

        ResourceText(int stringRes, Object[] formatArgs) {
            super(null);
            mStringRes = stringRes;
            mFormatArgs = formatArgs == null ? new Object[0] : formatArgs;
        }

        @Override
        public boolean isEmpty() {
            return mStringRes == 0;
        }

        @Override
        public String getString(Context context) {
            if (mFormatArgs.length == 0) return context.getString(mStringRes);
            Object[] args = new Object[mFormatArgs.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = mFormatArgs[i];
                args[i] = arg instanceof Text ? ((Text) arg).getString(context) : arg;
            }
            return context.getString(mStringRes, args);
        }
    }

    /** Two texts one after the other. */
    private static class PlusText extends Text {
        private final Text mFirst;
        private final Text mSecond;

        PlusText(Text first, Text second) {
            super(null);
            mFirst = first;
            mSecond = second == null ? empty() : second;
        }

        @Override
        public boolean isEmpty() {
            return mFirst.isEmpty() && mSecond.isEmpty();
        }

        @Override
        public String getString(Context context) {
            return mFirst.getString(context) + mSecond.getString(context);
        }

        @Override
        protected CharSequence getRawCharSequence(Context context) {
            return TextUtils.concat(mFirst.getCharSequence(context), mSecond.getCharSequence(context));
        }
    }
}
