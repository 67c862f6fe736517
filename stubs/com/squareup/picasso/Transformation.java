package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * Changes a loaded bitmap before the Picasso replacement hands it on.
 */
public interface Transformation {
    Bitmap transform(Bitmap source);

    String key();
}
