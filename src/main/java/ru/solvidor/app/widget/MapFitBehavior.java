/*
 * Shrinks a view inside a CoordinatorLayout by as much as a NestedScrollView bottom sheet has
 * risen above its peek position, so the view's bottom follows the sheet's top.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Поведение view при разворачивании BottomSheetMenu
 * Уменьшает её высоту на величину, на которую BottomSheetMenu поднялось
 * над свёрнутым положением
 *
 * @see FrameLayoutMapBehavior
 */
public class MapFitBehavior extends CoordinatorLayout.Behavior<View> {
    private float mStartHeight;

    public MapFitBehavior() {
    }

    public MapFitBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        int height = BottomSheetBehavior.from(dependency).getPeekHeight();

        // The child's height is recorded on the first call where the field is still 0, and every
        // later height is computed from it.
        if (mStartHeight == 0)
            mStartHeight = child.getHeight();

        CoordinatorLayout.LayoutParams childParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Example: parent 1000, peek 200, start height 800, sheet at y 600: the sheet rose 200
        // above peek, so the height becomes 600.
        childParams.height = (int) (mStartHeight - (parent.getHeight() - dependency.getY() - height));
        child.setLayoutParams(childParams);
        return true;
    }
}
