package com.meituan.msc.mmpviews.shell.background;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.mmpviews.style.Layouts.Layout;
import com.meituan.msc.mmpviews.style.Styles.Style;

/**
 * One background layer of a view's box: sized by its background-size and placed by its
 * background-position within the drawable's bounds, then filled by the subclass (an image or a
 * gradient).
 */
public abstract class ShellDrawable extends Drawable {

    protected final Style style;
    protected final Layout layout;
    /**
     * Whether the layer's size comes from an image (an intrinsic size), not from the box alone.
     */
    protected boolean imageBased = true;
    @Nullable
    private Drawable imageDrawable;
    private int alpha = 255;

    protected ShellDrawable(@NonNull Style style, @NonNull Layout layout) {
        this.style = style;
        this.layout = layout;
    }

    /**
     * Drops a loaded image, so the layer starts again from nothing.
     */
    public void prepare() {
        imageDrawable = null;
    }

    public void start() {
        load();
    }

    /**
     * Starts loading the layer's content; layers with nothing to load do nothing.
     */
    public void load() {
    }

    @Nullable
    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(@Nullable Drawable drawable) {
        imageDrawable = drawable;
        invalidateSelf();
    }

    /**
     * The layer's rect in the bounds, after size and position.
     */
    protected RectF computeLayerRect() {
        Rect bounds = getBounds();
        float boxWidth = bounds.width();
        float boxHeight = bounds.height();
        float intrinsicWidth = -1;
        float intrinsicHeight = -1;
        if (imageBased && imageDrawable != null) {
            intrinsicWidth = imageDrawable.getIntrinsicWidth();
            intrinsicHeight = imageDrawable.getIntrinsicHeight();
        }
        float[] size = style.resolve(boxWidth, boxHeight, intrinsicWidth, intrinsicHeight);
        float left = bounds.left + layout.resolveX(boxWidth, size[0]);
        float top = bounds.top + layout.resolveY(boxHeight, size[1]);
        return new RectF(left, top, left + size[0], top + size[1]);
    }

    /**
     * Fills the layer rect, clipped to the bounds; an image layer waits for its image.
     */
    protected void drawBackground(@NonNull Canvas canvas) {
        if (imageBased && imageDrawable == null) {
            return;
        }
        RectF rect = computeLayerRect();
        int save = alpha < 255
                ? canvas.saveLayerAlpha(new RectF(getBounds()), alpha)
                : canvas.save();
        canvas.clipRect(getBounds());
        drawFill(canvas, rect);
        canvas.restoreToCount(save);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawBackground(canvas);
    }

    protected abstract void drawFill(@NonNull Canvas canvas, RectF inset);

    protected void drawStroke(@NonNull Canvas canvas, RectF inset) {
    }

    /**
     * How far the gradient stops stretch along x and y (1 = the whole box).
     */
    protected float[] scaleStops() {
        return new float[]{1f, 1f};
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
