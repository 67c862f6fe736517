/*
 * Sticker backed by one Drawable whose bounds are fixed when it is built; it draws through the
 * sticker's shared matrix.
 */
package com.meituan.banma.starfire.library.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that draws a drawable at its intrinsic size.
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are set once here, so a size given by the drawable later is not picked up; no
        // intrinsic size (e.g. -1 from ColorDrawable) gives 100 by 100.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // save/restore keeps this sticker's matrix from moving whatever is drawn after it.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
