package com.squareup.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A still image of the Picasso replacement that gives access to its bitmap through b().
 */
public class PicassoBitmapDrawable extends BitmapDrawable {

    public PicassoBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public Bitmap b() {
        return getBitmap();
    }
}
