package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom view pager that centers the selected item and makes its siblings visible,
 * by adding dynamic padding of 1/3 its width.
 *
 */
public class CenterViewPager extends ViewPager {


    public CenterViewPager(Context context) {
        super(context);
    }

    public CenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each side gets w/3 padding, leaving a centred page w/3 wide (w=900 gives pad 300). Turning
     * off clip-to-padding lets neighbours draw inside the padding.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setClipToPadding(false);
        int pad = (int) (w / 3f);
        setPadding(pad, getPaddingTop(), pad, getPaddingBottom());

    }

}
