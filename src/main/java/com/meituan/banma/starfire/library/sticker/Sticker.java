/*
 * Base for stickers: subclasses supply size, drawable and drawing, while the matrix maps local
 * coordinates (0..width, 0..height) to view coordinates for both drawing and hit testing.
 */
package com.meituan.banma.starfire.library.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One item placed on a {@link StickerView}; its position, scale and rotation live in a matrix.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    /**
     * Returns the live matrix, so StickerView's translations move the sticker directly.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, e.g. scale 0, has no inverse, so such a sticker can never be hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Maps the touch into local space: with a translation of (200,100), touch (250,150)
        // becomes (50,50), inside a 100×100 sticker.
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }
}
