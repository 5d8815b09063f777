/*
 * Progress bar that tints its indeterminate and progress drawables at construction, using the
 * theme's accent colour unless XML attributes supply separate colours. Each drawable is mutated
 * before a SRC_ATOP colour filter is set, so the colour replaces the drawable's own while keeping
 * its shape and transparency, and other users of the same drawable resource are not recoloured.
 * setTintColor later recolours only the indeterminate drawable.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import ru.solvidor.app.R;

public class TintedProgressBar extends ProgressBar {

    public TintedProgressBar(Context context) {
        super(context);
        init(null);
    }

    public TintedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TintedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public TintedProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void setTintColor(int color) {
        getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void init(AttributeSet attrs) {
        // From Lollipop the platform accent attribute exists; earlier versions resolve the app's
        // own colorAccent attribute.
        int accentColorId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.attr.colorAccent : R.attr.colorAccent;

        TypedValue typeValue = new TypedValue();
        // Resolving references makes data hold the final colour value, which serves as the default
        // for both drawables.
        getContext().getTheme().resolveAttribute(accentColorId, typeValue, true);
        int indeterminateColor = typeValue.data;
        int progressColor = typeValue.data;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TintedProgressBar, 0, 0);
            // hasValue keeps the accent when either colour is absent.
            if (array.hasValue(R.styleable.TintedProgressBar_tpb_indeterminate_color)) {
                indeterminateColor = array.getColor(
                        R.styleable.TintedProgressBar_tpb_indeterminate_color, indeterminateColor);
            }

            if (array.hasValue(R.styleable.TintedProgressBar_tpb_progress_color)) {
                progressColor = array.getColor(R.styleable.TintedProgressBar_tpb_progress_color,
                        progressColor);
            }

            array.recycle();
        }

        // Either drawable may be absent, so each is checked before tinting.
        Drawable indeterminate = getIndeterminateDrawable();
        if (indeterminate != null) {
            indeterminate.mutate().setColorFilter(indeterminateColor, PorterDuff.Mode.SRC_ATOP);
        }

        Drawable progress = getProgressDrawable();
        if (progress != null) {
            progress.mutate().setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
