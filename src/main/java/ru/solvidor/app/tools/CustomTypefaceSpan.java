package ru.solvidor.app.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.StringRes;

import ru.solvidor.app.utils.FontUtils;

/**
 * Draws its text in a typeface loaded from the assets (see FontUtils).
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public CustomTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    /**
     * Applies the font whose asset file name the string resource typefaceId holds to the whole
     * text.
     */
    public static void set(Context context, SpannableString text, @StringRes int typefaceId) {
        text.setSpan(new CustomTypefaceSpan(FontUtils.getTypeface(context, typefaceId)), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
