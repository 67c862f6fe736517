/*
 * Draws a two-segment chevron as a round-capped, round-joined stroke inside the drawable's bounds,
 * pointing down unless setArrowUp was called. The setters return the drawable so calls can be
 * chained, and each one asks for a redraw. draw rebuilds the path from the current bounds every
 * time.
 */
package com.meituan.android.yoda.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A chevron drawn with one stroke, pointing down by default or up, used beside choosers.
 */
public class ArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * False puts the point of the chevron at the bottom; setArrowUp is the only code that changes
     * it.
     */
    private boolean up;

    public ArrowDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(1f);
    }

    public ArrowDrawable setArrowUp() {
        up = true;
        invalidateSelf();
        return this;
    }

    public ArrowDrawable setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidateSelf();
        return this;
    }

    public ArrowDrawable setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The horizontal inset equals the stroke width, so the round caps stay inside the bounds;
        // vertically the chevron spans the middle half of the height.
        float inset = paint.getStrokeWidth();
        float left = bounds.left + inset;
        float right = bounds.right - inset;
        float top = bounds.top + bounds.height() / 4f;
        float bottom = bounds.bottom - bounds.height() / 4f;
        path.reset();
        // For bounds 40 by 20 with stroke 1, left is 1, right 39, top 5 and bottom 15, so the down
        // chevron runs (1,5), (20,15), (39,5).
        if (up) {
            path.moveTo(left, bottom);
            path.lineTo(bounds.exactCenterX(), top);
            path.lineTo(right, bottom);
        } else {
            path.moveTo(left, top);
            path.lineTo(bounds.exactCenterX(), bottom);
            path.lineTo(right, top);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
