/*
 * Draws a span of text in a fixed text color over a filled background rectangle, taking both
 * colors from resources at construction.
 */
package ru.solvidor.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

import ru.solvidor.app.R;

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * A zero radius makes drawRoundRect draw square corners.
     */
    private static final int CORNER_RADIUS = 0;

    private int mBackgroundColor = 0;
    private int mTextColor = 0;

    public RoundedBackgroundSpan(Context context) {
        mBackgroundColor = ContextCompat.getColor(context, R.color.dusty_orange);
        mTextColor = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Only the width is reported; fm is left untouched, so line height follows the surrounding
        // text.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The rectangle spans the full line height, from top to bottom.
        RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);

        // The background is painted first so the text lands on top; paint keeps the text color
        // afterward.
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
