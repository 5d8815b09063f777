/*
 * Wraps a View.OnClickListener so that clicks go through the debounce helper, spaced 750 ms apart
 * by default or by a given interval.
 */
package ru.solvidor.app.tools.debounce_listener;

import android.view.View;

public class DebounceOnClickListener implements View.OnClickListener, DebounceClickHelper.DebounceClickListener {
    private final View.OnClickListener mListener;
    private final DebounceClickHelper mHelper;

    public DebounceOnClickListener(View.OnClickListener listener) {
        this(750, listener);
    }

    public DebounceOnClickListener(long minInterval, View.OnClickListener listener) {
        // The helper calls back onDebounceClick, which forwards the click to the wrapped listener;
        // the helper turns negative intervals into 0.
        mHelper = new DebounceClickHelper(minInterval, this);
        mListener = listener;
    }

    @Override public void onClick(View v) {
        mHelper.onClick(v);
    }

    @Override public void onDebounceClick(View v) {
        mListener.onClick(v);
    }
}
