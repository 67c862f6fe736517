/*
 * Draws a refresh glyph: a stroked 300-degree arc inside the bounds with a gap at the top, and a
 * right-angle corner at the arc's start point as its head. setColor returns the drawable for
 * chaining and asks for a redraw. draw recomputes everything from the current bounds.
 */
package com.meituan.android.yoda.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The refresh icon beside "another group": a circle open at the top right with an arrow head at
 * its end, drawn with one stroke in one colour.
 */
public class LoadingDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2f);
    }

    public LoadingDrawable setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The oval is inset on every side by twice the stroke width, which is 4 px at the default
        // width of 2.
        float inset = paint.getStrokeWidth() * 2;
        oval.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        // Canvas angles run clockwise from three o'clock, so starting at -60 and sweeping 300
        // degrees ends at 240. This leaves the gap between upper left and upper right.
        canvas.drawArc(oval, -60f, 300f, false, paint);
        float radius = oval.width() / 2;
        // For 48 px square bounds the oval is 40 wide, centred at 24, so the start point is (34,
        // 6.68) and head is 10. The head's two legs run 10 px left and 10 px up from that point.
        float endX = (float) (oval.centerX() + radius * Math.cos(Math.toRadians(-60)));
        float endY = (float) (oval.centerY() + radius * Math.sin(Math.toRadians(-60)));
        float head = radius / 2;
        path.reset();
        path.moveTo(endX - head, endY);
        path.lineTo(endX, endY);
        path.lineTo(endX, endY - head);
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
