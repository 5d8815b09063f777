package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import ru.solvidor.app.R;

/**
 * The app's TextInputLayout: a prefix (the required star) coloured by focus, title colours for the
 * expanded and the collapsed state, and a help icon at the end whose clicks report this layout.
 */
public class ExtendedTextInputLayout extends TextInputLayout {

    private ColorStateList mPrefixColors;

    public ExtendedTextInputLayout(Context context) {
        super(context);
    }

    public ExtendedTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the prefix before the input while the title is collapsed; null removes it.
     */
    public void setPrefix(CharSequence prefix) {
        setPrefixText(prefix);
        updatePrefixColor();
    }

    /**
     * As setPrefix(CharSequence), drawn in color while the field is not focused and in
     * focusedColor while it is.
     */
    public void setPrefix(CharSequence prefix, @ColorInt int color, @ColorInt int focusedColor) {
        mPrefixColors = new ColorStateList(new int[][]{{android.R.attr.state_focused}, {}},
                new int[]{focusedColor, color});
        setPrefix(prefix);
    }

    /**
     * Colour of the title while the field is not focused (expanded inside the field).
     */
    public void setExpandColor(@ColorInt int color) {
        setDefaultHintTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Colour of the title floating above the focused field.
     */
    public void setCollapseColor(@ColorInt int color) {
        setHintTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Shows a help icon at the end of the field; a click on it calls the listener with this
     * layout, so the listener can tell the fields apart by id. Null removes the icon.
     */
    public void setOnToggleClickListener(View.OnClickListener listener) {
        setEndIconMode(listener == null ? END_ICON_NONE : END_ICON_CUSTOM);
        if (listener != null) {
            setEndIconDrawable(R.drawable.ic_question);
            setEndIconOnClickListener(v -> listener.onClick(this));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updatePrefixColor();
    }

    private void updatePrefixColor() {
        if (mPrefixColors != null) {
            getPrefixTextView().setTextColor(mPrefixColors.getColorForState(getDrawableState(), 0));
        }
    }
}
