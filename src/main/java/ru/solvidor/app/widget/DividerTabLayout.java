/*
 * Draws the dtl_divider drawable on the boundary between neighbouring tabs, after the tabs
 * themselves are drawn; without that attribute nothing extra is drawn.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import ru.solvidor.app.R;

/**
 * Divider for {@link TabLayout}.
 * Draw divider between tab items.
 */
public class DividerTabLayout extends TabLayout {

    private Drawable mDrawable;

    public DividerTabLayout(Context context) {
        super(context);
        init(context, null);
    }

    public DividerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DividerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DividerTabLayout);
            mDrawable = typedArray.getDrawable(R.styleable.DividerTabLayout_dtl_divider);
            typedArray.recycle();
        }
    }

    private ViewGroup getTabContainer() {
        // Treats the first child as the row that holds the tab views.
        return (ViewGroup) getChildAt(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ViewGroup container = getTabContainer();

        if (mDrawable != null && container != null) {
            int childCount = container.getChildCount();
            // A drawable without intrinsic width falls back to 2 px; one without intrinsic height
            // takes the full layout height.
            int width = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : 2;
            int height = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : getHeight();
            // Centres the divider vertically: a 48 px layout and a 24 px divider give top 12 and
            // bottom 36.
            int top = (getHeight() - height) / 2;
            int bottom = (getHeight() + height) / 2;

            // Stops before the last tab, so no divider is drawn after it.
            for (int index = 0; index < childCount - 1; index++) {
                View view = container.getChildAt(index);
                int right = view.getRight();

                // Centred on the tab's right edge: width 2 at right 100 gives 99 to 101, and width
                // 3 gives the same span because 3 / 2 is 1.
                mDrawable.setBounds(right - width / 2, top, right + width / 2, bottom);
                mDrawable.draw(canvas);
            }
        }
    }
}
