/*
 * Keeps a FrameLayout just above the top edge of a NestedScrollView bottom sheet. As the sheet
 * rises past its collapsed position, the frame fades out, and it is hidden once fully transparent.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Поведение карты при разворачивании BottomSheetMenu
 * Двигает FrameLayout вместе с верхним краем BottomSheetMenu
 * и плавно скрывает его, уменьшая прозрачность
 *
 * @see MapFitBehavior
 */
public class FrameLayoutMapBehavior extends CoordinatorLayout.Behavior<FrameLayout> {
    private float mEndHideY;
    private float mStartHideY;

    public FrameLayoutMapBehavior() {
    }

    public FrameLayoutMapBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FrameLayout child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FrameLayout child, View dependency) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Start is the frame's y when the sheet sits at its peek height; the fade ends one frame
        // height above that.
        mStartHideY = parent.getHeight() - BottomSheetBehavior.from(dependency).getPeekHeight() - (child.getHeight() + params.bottomMargin);
        mEndHideY = mStartHideY - child.getHeight();

        float modifyY = dependency.getY() - (child.getHeight() + params.bottomMargin);

        // Example: parent 1000, peek 200, frame 100, margin 0 give start 700 and end 600; a sheet
        // at y 750 puts the frame at 650 with alpha 0.5.
        float alpha = modifyY > mStartHideY ? 1 : (modifyY - mEndHideY) / (mStartHideY - mEndHideY);

        child.setAlpha(alpha);
        child.setY(modifyY);

        // Alpha goes negative once the sheet passes the end point, and the frame is then taken out
        // of layout.
        if (alpha <= 0f) {
            child.setVisibility(View.GONE);
        } else {
            child.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
