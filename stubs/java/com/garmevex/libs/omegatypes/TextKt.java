// Stand-in for the maker's omegatypes library, which no registry serves: the Java facade of its Text helpers.
package com.garmevex.libs.omegatypes;

import android.widget.TextView;

/**
 * Helpers for {@link Text}.
 */
public final class TextKt {

    private TextKt() {
    }

    /**
     * Shows the text in the view (a null text clears it), with the style when one is given.
     */
    public static void applyTo(Text text, TextView textView, TextStyle textStyle) {
        if (text == null) {
            textView.setText(null);
            return;
        }
        CharSequence chars = text.getCharSequence(textView.getContext());
        textView.setText(textStyle == null ? chars : textStyle.applyStyle(textView.getContext(), chars));
    }
}
