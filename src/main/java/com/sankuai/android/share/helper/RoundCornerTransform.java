/*
 * Works as a Picasso Transformation that delegates the rounding to ImageUtils.getRoundCornerBitmap
 * and recycles the source when a new bitmap comes back. The context argument is not stored.
 */
package com.sankuai.android.share.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.sankuai.common.utils.ImageUtils;
import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of a loaded image by radius pixels, inset by margin pixels.
 */
public class RoundCornerTransform implements Transformation {

    private final int radius;
    private final int margin;

    public RoundCornerTransform(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = ImageUtils.getRoundCornerBitmap(source, radius, margin);
        // Picasso requires the source to be recycled when the transformation returns a different
        // bitmap. If the helper returned the source itself, it must stay alive.
        if (result != source && source != null) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this key to cache the result. Radius 8 with margin 2 gives "round(8,2)", so
        // each distinct setting is cached separately.
        return "round(" + radius + "," + margin + ")";
    }
}
