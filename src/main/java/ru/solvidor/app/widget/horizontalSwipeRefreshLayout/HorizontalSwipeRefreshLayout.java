/*
 * Watches each gesture from ACTION_DOWN. Once the finger has moved sideways farther than the touch
 * slop and farther than it moved vertically, the layout stops intercepting for the rest of that
 * gesture, so the child keeps the horizontal drag. Every other event goes through
 * SwipeRefreshLayout's own interception.
 */
package ru.solvidor.app.widget.horizontalSwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves a mostly horizontal drag to its child (e.g. a scrolling web
 * page) instead of taking it as the start of a pull.
 */
public class HorizontalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mHorizontalDrag;

    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Reset on each new gesture so that an earlier horizontal drag does not block the
                // next pull.
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                // With a slop of 16, dx 20 and dy 5 count as horizontal, while dx 10, or dx 20
                // with dy 30, do not. Once the flag is set it also covers later moves that turn
                // vertical, and super never sees those moves.
                if (mHorizontalDrag || dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY)) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
