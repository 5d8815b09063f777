/*
 * Wraps a ClickableSpan so that clicks closer than 750 ms apart reach it only once, through the
 * shared helper.
 */
package ru.solvidor.app.tools.debounce_listener;

import android.text.style.ClickableSpan;
import android.view.View;

public class DebounceClickableSpan extends ClickableSpan implements DebounceClickHelper.DebounceClickListener {
    private final ClickableSpan mListener;
    private final DebounceClickHelper mHelper = new DebounceClickHelper(this);

    public DebounceClickableSpan(ClickableSpan listener) {
        mListener = listener;
    }


    @Override public void onClick(View view) {
        mHelper.onClick(view);
    }

    @Override public void onDebounceClick(View v) {
        // With no wrapped span, the click is dropped.
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
