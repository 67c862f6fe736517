package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives a loaded image of the Picasso replacement: b before the load, then a(bitmap, from) or
 * a(errorDrawable).
 */
public interface Target {
    void a(Bitmap bitmap, Picasso.LoadedFrom from);

    void a(Drawable errorDrawable);

    void b(Drawable placeHolderDrawable);
}
