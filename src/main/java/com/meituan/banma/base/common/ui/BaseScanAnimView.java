/*
 * Draws a scan viewfinder: a darkened mask around a square framing rect, white L-shaped corner
 * marks, and a line drawable that a ValueAnimator sweeps from the rect's top to its bottom. The
 * framing rect is static, so every instance shares it; getFramingRect computes it lazily from the
 * display size on first use, and setRect replaces it for all instances. startScanAnimation drives
 * the line offset and triggers redraws, and onDraw reads that offset. stopScanAnimation must run
 * before a new animation can start.
 */
package com.meituan.banma.base.common.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.meituan.banma.base.common.AppContext;

public final class BaseScanAnimView extends View {

    /**
     * Shared by every instance; null means the next getFramingRect call recomputes it.
     */
    private static Rect framingRect;

    /**
     * When false, onDraw skips both the mask and the corner marks and draws only the scan line.
     */
    private boolean drawMask = true;

    private final Paint maskPaint;
    private final int maskColor;

    private ValueAnimator scanAnimator;
    private Drawable scanLine;
    private Rect scanBounds;
    private boolean animating;
    /**
     * Distance in pixels from the frame top to the centre of the scan line, written by the
     * animator and read in onDraw.
     */
    private int scanLineOffset;
    private int lineThickness;
    private int lineMargin;
    private int cornerThickness;
    private int cornerLength;
    private int strokeWidth;


    public BaseScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = getResources().getColor(ResIds.ColorIds.viewfinder_mask);
        scanLine = ContextCompat.getDrawable(context, ResIds.DrawableIds.base_scanner_line);
        scanBounds = new Rect();

        lineThickness = dpToPx(3.5F);
        lineMargin = dpToPx(10.5F);
        cornerThickness = dpToPx(3);
        cornerLength = dpToPx(18);
        strokeWidth = dpToPx(1);
    }

    public void startScanAnimation(final Rect rect) {
        // A null rect or a running animation makes the call a no-op, so repeated starts never
        // stack animators.
        if (rect == null || animating)
            return;

        // The sweep spans the height of the rect passed here, but onDraw measures it from the top
        // of getFramingRect's rect.
        scanAnimator = ValueAnimator.ofInt(0, rect.bottom - rect.top);

        scanAnimator.setDuration(2500);
        // Repeats forever with RESTART, so the line jumps back to the top every 2.5 s cycle and
        // keeps running until stopScanAnimation.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanLineOffset = (Integer) animation.getAnimatedValue();
                // When the value reaches the full height, the line is put back at the top instead
                // of resting on the bottom edge.
                if (scanLineOffset >= rect.bottom - rect.top) {
                    scanLineOffset = 0;
                }
                invalidate();
            }
        });
        scanAnimator.start();
        animating = true;
    }

    public void stopScanAnimation() {
        if (scanAnimator == null)
            return;
        // Clearing the animator and the flag lets a later startScanAnimation build a fresh one;
        // calling this when nothing is running does nothing.
        scanAnimator.cancel();
        scanAnimator.end();
        scanAnimator = null;
        animating = false;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        if (frame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        if (drawMask) {
            maskPaint.setColor(maskColor);
            canvas.drawRect(0, 0, width, frame.top, maskPaint);
            // The side and bottom bands start one pixel past frame.right and frame.bottom, so the
            // frame's own edge pixels stay unmasked.
            canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
            canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
            canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);

            // Draw the corner marks of the framing rect
            maskPaint.setColor(getResources().getColor(ResIds.ColorIds.base_white));
            // Each corner gets two rects, one cornerLength wide and cornerThickness tall and the
            // other turned the other way, all inside the frame, forming an L; at density 3 these
            // are 54 by 9 pixels.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
                    frame.top + cornerThickness, maskPaint);
            canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness,
                    frame.top + cornerLength, maskPaint);
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,
                    frame.top + cornerThickness, maskPaint);
            canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right,
                    frame.top + cornerLength, maskPaint);

            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerThickness, frame.bottom, maskPaint);
            canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerLength, frame.bottom, maskPaint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness, frame.right, frame.bottom, maskPaint);
            canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength, frame.right, frame.bottom, maskPaint);
        }

        // Draw the scan line at the current animated offset
        scanBounds.set(frame.left, frame.top + scanLineOffset - lineThickness / 2, frame.right, frame.top + lineThickness / 2 + scanLineOffset);
        scanLine.setBounds(scanBounds);
        scanLine.draw(canvas);
    }

    public void setDrawFrameMask(boolean drawFrameMask){
        drawMask = drawFrameMask;
    }


    /**
     * Computes the rect once and caches it; later display changes are picked up only after
     * setRect(null) clears the cache.
     */
    public static Rect getFramingRect() {
        if (framingRect == null) {
            WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            Point screnPoint = new Point();
            display.getSize(screnPoint);
            Point realPoint = new Point();
            //屏幕是竖屏的情况下, x是系统确定的窄边, y是长边. 相反, 横屏的情况下, x是系统确定的长边, y是窄边
            realPoint.x = screnPoint.y;
            realPoint.y = screnPoint.x;


            DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int minEdge = Math.min(height, width);
            // Zero metrics fall back to a 400-pixel edge, which then selects the 240 minimum.
            if (minEdge == 0) {
                minEdge = 400;
            }
            int minFrameSize;
            // The minimum frame side steps with the short screen edge: 240 for edges up to 480,
            // 400 up to 750, and otherwise the edge itself capped at 750.
            if (minEdge <= 480) {
                minFrameSize = 240;
            } else if (minEdge <= 750) {
                minFrameSize = 400;
            } else {
                minFrameSize = Math.min(minEdge, 750);
            }

            // For a 1080 by 1920 portrait display, minFrameSize is 750, the width clamps to
            // max(675, 750) = 750 and the height to min(1200, 800) = 800. So frameSize is 750,
            // leftOffset is 165 and topOffset is 585 - 180 = 405, giving Rect(165, 405, 915,
            // 1155).
            int frameSize = Math.min(clamp(realPoint.y, minFrameSize, 1200), clamp(realPoint.x, minFrameSize, 800));
            int leftOffset = (realPoint.y - frameSize) / 2;
            int topOffset = (realPoint.x - frameSize) / 2 - 180;
            // The frame is lifted 180 pixels above centre unless that would reach the top edge, in
            // which case it is simply centred.
            if (topOffset <= 0) {
                topOffset = (realPoint.x - frameSize) / 2;
            }

            framingRect = new Rect(leftOffset, topOffset, leftOffset + frameSize, topOffset + frameSize);
            Log.d("BanmaScanAnimView", "Calculated framing rect: " + framingRect);
        }
        return framingRect;
    }

    /**
     * Writes the static field, so the new rect applies to every instance and to later
     * getFramingRect calls.
     */
    public void setRect(Rect rect){
        this.framingRect = rect;
    }

    private static int clamp(int x, int min, int max) {
        // Takes five eighths of x and then bounds it to [min, max]; min is checked first, so it
        // wins if min exceeds max.
        int value = x * 5 / 8;
        if (value < min) {
            return min;
        } else {
            return value > max ? max : value;
        }
    }

    public void redraw(){
        invalidate();
    }

    /**
     * Truncates rather than rounds, so 3.5 dp at density 3 gives 10 pixels.
     */
    public int dpToPx(float dp){
        return (int)(dp * getResources().getDisplayMetrics().density);
    }
}
