/*
 * Passes a click on to a listener only if enough uptime has passed since the previous click; the
 * first click always passes.
 */
package ru.solvidor.app.tools.debounce_listener;

import android.os.SystemClock;
import android.view.View;

class DebounceClickHelper {
    private final long mMinInterval;
    private final DebounceClickListener mListener;

    private long mLastClickTimestamp = 0;

    DebounceClickHelper(long minInterval, DebounceClickListener listener) {
        // Negative intervals become 0, which still drops a second click within the same
        // millisecond.
        mMinInterval = minInterval < 0
                ? 0
                : minInterval;
        mListener = listener;
    }

    DebounceClickHelper(DebounceClickListener listener) {
        this(750, listener);
    }


    void onClick(View v) {
        long uptimeMillis = SystemClock.uptimeMillis();

        if (mLastClickTimestamp == 0
                || uptimeMillis - mLastClickTimestamp > mMinInterval) {
            mListener.onDebounceClick(v);
        }

        // Also updated on dropped clicks, so taps every 500 ms under the 750 ms default keep being
        // dropped after the first one.
        mLastClickTimestamp = uptimeMillis;
    }

    interface DebounceClickListener {
        void onDebounceClick(View v);
    }
}
