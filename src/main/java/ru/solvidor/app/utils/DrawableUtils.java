/*
 * Tints every compound drawable of a TextView with one color and sets the tinted set back in left,
 * top, right, bottom order.
 */
package ru.solvidor.app.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    private static final int DRAWABLES_LENGTH = 4;
    private static final int DRAWABLE_LEFT_POSITION = 0;
    private static final int DRAWABLE_TOP_POSITION = 1;
    private static final int DRAWABLE_RIGHT_POSITION = 2;
    private static final int DRAWABLE_BOTTOM_POSITION = 3;

    public static void updateDrawablesColor(TextView textView, @ColorInt int color) {
        Drawable[] drawables = textView.getCompoundDrawables();
        // getCompoundDrawables gives one entry per side; any other length leaves the view
        // unchanged.
        if (drawables.length != DRAWABLES_LENGTH) {
            return;
        }

        Drawable[] changedDrawables = new Drawable[DRAWABLES_LENGTH];
        for (int i = 0; i < DRAWABLES_LENGTH; i++) {
            Drawable drawable = drawables[i];
            // Null slots stay null, so a side without a drawable stays empty.
            if (drawable != null) {
                changedDrawables[i] = setTint(drawable, color);
            }
        }

        // The intrinsic-bounds setter resets each drawable's bounds to its own intrinsic size.
        textView.setCompoundDrawablesWithIntrinsicBounds(
                changedDrawables[DRAWABLE_LEFT_POSITION],
                changedDrawables[DRAWABLE_TOP_POSITION],
                changedDrawables[DRAWABLE_RIGHT_POSITION],
                changedDrawables[DRAWABLE_BOTTOM_POSITION]
        );
    }

    public static Drawable setTint(Drawable drawable, @ColorInt int color) {
        // mutate() gives the wrapper its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }
}
