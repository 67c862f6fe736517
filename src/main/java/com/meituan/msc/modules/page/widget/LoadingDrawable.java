/*
 * Draws a loading spinner that animates itself. A ValueAnimator sweeps an angle from 0 to 360 once
 * every second, forever and at an even speed. Each update stores the angle and calls
 * invalidateSelf, and draw paints a 270-degree arc starting at that angle, so the gap in the ring
 * appears to turn. Stroke width and arc rectangle are worked out only in onBoundsChange, so draw
 * does no sizing. The owner must call start and stop.
 */
package com.meituan.msc.modules.page.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc that shows a page is loading.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    /**
     * Size reported to a host that does not set bounds itself; a 64 by 64 px box gives a stroke of
     * 6.4 px.
     */
    private static final int SIZE_PX = 64;
    private static final long TURN_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float rotation;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
        animator.setDuration(TURN_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields a Float, so the cast is safe; the value stays in the range 0 to
                // 360.
                rotation = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The stroke is a tenth of the shorter side, and the arc box is inset by a full stroke on
        // each side. For bounds of 64 by 40, the stroke is 4 and the arc box is 56 by 32, so the
        // arc is not clipped at the edges.
        float stroke = Math.min(bounds.width(), bounds.height()) / 10f;
        paint.setStrokeWidth(stroke);
        arcBounds.set(bounds.left + stroke, bounds.top + stroke, bounds.right - stroke, bounds.bottom - stroke);
    }

    @Override
    public void draw(Canvas canvas) {
        // The start angle is measured clockwise from three o'clock; useCenter false draws only the
        // curved line, not a pie slice.
        canvas.drawArc(arcBounds, rotation, 270f, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return SIZE_PX;
    }

    @Override
    public int getIntrinsicHeight() {
        return SIZE_PX;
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
        // Translucent because most pixels stay empty and the arc edges are anti-aliased.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // This guard keeps a repeated start from restarting the sweep at 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // cancel leaves rotation at its last value, so a later redraw shows the arc frozen where
        // it stopped.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
