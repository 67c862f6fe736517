/*
 * Draws strings horizontally centred on a given x. The baseline is computed once from the paint's
 * font metrics so the glyphs sit centred on the vertical line given to the constructor.
 */
package com.meituan.android.yoda.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws single characters centred on a horizontal position and on the given vertical centre line.
 */
public class TextDrawer {
    private final Paint paint;
    private final float baseline;

    public TextDrawer(Paint paint, float centerY) {
        this.paint = paint;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent is positive. With ascent -30, descent 8 and centerY 50,
        // the baseline is 50 - (-22 / 2) = 61.
        this.baseline = centerY - (metrics.ascent + metrics.descent) / 2;
    }

    public void drawText(String text, float centerX, Canvas canvas) {
        if (text == null) {
            return;
        }
        // The caller's alignment is saved and restored so the shared paint is left unchanged for
        // other drawing.
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, centerX, baseline, paint);
        paint.setTextAlign(align);
    }
}
