/*
 * Static helpers for drawables. Tinting wraps and mutates the drawable before setting a color.
 * Alpha reading uses the platform getter on KitKat and later. On older versions it reads the
 * color, the bitmap paint, or the child of a rotate or scale drawable, and otherwise falls back to
 * the compat getter.
 */
package com.garmevex.libs.omegarecyclerview_fastscroll;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    public static Drawable getTintedDrawable(Context context, Drawable drawable, int colorId) {
        return getTintedDrawable(drawable, ContextCompat.getColor(context, colorId));
    }

    public static Drawable getTintedDrawable(Drawable drawable, int color) {
        // mutate() keeps the tint from reaching other drawables that share the same state. Callers
        // must use the returned drawable, since the wrapper can differ from the argument.
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static int getAlpha(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return drawable.getAlpha();
        } else if (drawable instanceof ColorDrawable) {
            // The alpha is the top byte of the ARGB color: 0x80FF0000 >>> 24 gives 0x80, which is
            // 128.
            return ((ColorDrawable) drawable).getColor() >>> 24;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getPaint().getAlpha();
        } else if (drawable instanceof RotateDrawable) {
            Drawable rotateDrawable = ((RotateDrawable) drawable).getDrawable();
            if (rotateDrawable != null) {
                // Rotate and scale drawables report their child's alpha, found recursively. A null
                // child falls through to the compat getter.
                return getAlpha(rotateDrawable);
            }
        } else if (drawable instanceof ScaleDrawable) {
            Drawable scaleDrawable = ((ScaleDrawable) drawable).getDrawable();
            if (scaleDrawable != null) {
                return getAlpha(scaleDrawable);
            }
        }

        return DrawableCompat.getAlpha(drawable);
    }
}
