/*
 * Wraps an inflated button layout and applies its own XML attributes to the inner view found by
 * R.id.button. The attributes are read once during construction, then setAttrs pushes size, icon,
 * tint, alpha and background onto that inner view. Click listeners set on the wrapper go to the
 * inner view and report the wrapper as the clicked view.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.solvidor.app.R;

public class CustomFloatingButton extends FrameLayout {

    /**
     * Button size in pixels; 0, when the attribute is absent, keeps the inflated layout's size.
     */
    private int mSize;
    @Nullable
    private Drawable mSrcDrawable;
    private Drawable mBackgroundDrawable;
    /**
     * Applied to the inner view only; defaults to fully opaque.
     */
    private float mAlphaButton = 1.0F;

    /**
     * A tint colour of 0 is treated as no tint.
     */
    private int mSrcColor;
    /**
     * Stays 0 when no attributes are given.
     */
    private int mBackgroundColor;
    private View mView;

    public CustomFloatingButton(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CustomFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        inflate(getContext(), R.layout.view_custom_floating_button, this);
        mView = findViewById(R.id.button);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomFloatingButton);
            mSize = typedArray.getDimensionPixelOffset(R.styleable.CustomFloatingButton_cfb_size,
                    0);
            mSrcDrawable = typedArray.getDrawable(R.styleable.CustomFloatingButton_cfb_src);
            mAlphaButton = typedArray.getFloat(R.styleable.CustomFloatingButton_cfb_alpha,
                    1.0F);
            mSrcColor = typedArray.getColor(R.styleable.CustomFloatingButton_cfb_src_tint, 0);

            mBackgroundColor = typedArray.getColor(
                    R.styleable.CustomFloatingButton_cfb_background_color,
                    ContextCompat.getColor(getContext(), R.color.white));
            mBackgroundDrawable = typedArray.getDrawable(
                    R.styleable.CustomFloatingButton_cfb_background);

            typedArray.recycle();
        }

        setAttrs();
    }

    private void setAttrs() {
        if (mSize > 0) {
            FrameLayout.LayoutParams layoutParams = new LayoutParams(mSize, mSize);
            mView.setLayoutParams(layoutParams);

            // A FloatingActionButton keeps its own size apart from its layout params, so its
            // custom size is set as well.
            if (mView instanceof FloatingActionButton) {
                ((FloatingActionButton) mView).setCustomSize(mSize);
            }
        }

        if (mSrcDrawable != null &&
                mView instanceof ImageView) {
            if (mSrcColor == 0) {
                ((ImageView) mView).setImageDrawable(mSrcDrawable);
            }
            else {
                // Wrapping and mutating gives the drawable its own state, so the tint does not
                // spread to other users of the same resource.
                Drawable newDrawable = DrawableCompat.wrap(mSrcDrawable).mutate();
                DrawableCompat.setTint(newDrawable, mSrcColor);
                ((ImageView) mView).setImageDrawable(newDrawable);
            }
        }

        mView.setAlpha(mAlphaButton);

        // From Lollipop on, the background is tinted with the colour and cfb_background is
        // ignored; before that, only the drawable is used and the colour is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mView.setBackgroundTintList(ColorStateList.valueOf(mBackgroundColor));
        } else {
            if (mBackgroundDrawable != null) {
                mView.setBackground(mBackgroundDrawable);
            }
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        if (listener != null) {
            // The inner view receives the clicks, so the listener is wrapped to pass the wrapper
            // itself; null clears it.
            mView.setOnClickListener(view -> listener.onClick(CustomFloatingButton.this));
        } else {
            mView.setOnClickListener(null);
        }
    }

}
