/*
 * A text view whose typeface is loaded through FontUtils from the asset_font XML attribute, which
 * is resolved against the given default style attribute.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.solvidor.app.R;
import ru.solvidor.app.utils.FontUtils;

public class AssetFontTextView extends AppCompatTextView {

    public AssetFontTextView(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public AssetFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public AssetFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AssetFontTextView, defStyle, 0);
            // The typeface changes only when the attribute is actually present; otherwise the
            // inherited typeface stays. The one-argument constructor passes null attributes, so
            // those views keep the default font.
            if (a.hasValue(R.styleable.AssetFontTextView_asset_font)) {
                String fontName = a.getString(R.styleable.AssetFontTextView_asset_font);

                setTypeface(FontUtils.getTypeface(context, fontName));
            }
            a.recycle();
        }
    }
}
