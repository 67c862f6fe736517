package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded image of the Picasso replacement as a drawable; still images only, so it is never
 * animated.
 */
public class PicassoDrawable extends BitmapDrawable {

    public PicassoDrawable(Context context, Bitmap bitmap) {
        super(context != null ? context.getResources() : Resources.getSystem(), bitmap);
    }

    /**
     * Whether the image is animated.
     */
    public boolean a() {
        return false;
    }

    public void start() {
    }

    public void stop() {
    }
}
