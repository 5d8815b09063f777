/*
 * Loads typefaces from the assets fonts/ folder and caches them by file name in a static map, so
 * each font file is read once per process. The resource-id overload first resolves the file name
 * from a string resource. createSpannable applies a typeface to a string resource's text through
 * CustomTypefaceSpan.
 */
package ru.solvidor.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.Log;

import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

import ru.solvidor.app.tools.CustomTypefaceSpan;

public class FontUtils {

    private static final String TAG = FontUtils.class.getSimpleName();
    private static final String FONT_FOLDER_NAME = "fonts/";

    private static Map<String, Typeface> sFonts = new HashMap<>();

    private FontUtils() {
    }

    public static Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = sFonts.get(fontName);
        // A failed load is logged and returns Typeface.DEFAULT without caching it, so the next
        // request for that name tries the asset again.
        if (typeface == null) {

            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_FOLDER_NAME + fontName);
                sFonts.put(fontName, typeface);
            } catch (Exception e) {
                Log.e(TAG, "Error loading font", e);
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    public static Typeface getTypeface(Context context, @StringRes int font) {
        String fontName = context.getString(font);
        return getTypeface(context, fontName);
    }

    public static SpannableString createSpannable(Context context, @StringRes int typefaceId, @StringRes int text) {
        SpannableString spannableString = new SpannableString(context.getText(text));
        CustomTypefaceSpan.set(context, spannableString, typefaceId);
        return spannableString;
    }
}
