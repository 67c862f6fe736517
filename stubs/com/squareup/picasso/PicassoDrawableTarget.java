package com.squareup.picasso;

import android.graphics.drawable.Drawable;

/**
 * Receives the image of a Picasso replacement request as a drawable; subclasses override the steps
 * they need: a(drawable) before the load, a(picassoDrawable, from) on success, a(exception,
 * drawable) on failure.
 */
public abstract class PicassoDrawableTarget {

    public void a(Drawable placeHolderDrawable) {
    }

    public void a(PicassoDrawable drawable, Picasso.LoadedFrom from) {
    }

    public void a(Exception e, Drawable errorDrawable) {
    }

    /**
     * Asked for the size to decode the image at; by default the image keeps its own size.
     */
    public void a(SizeReadyCallback callback) {
        callback.a(0, 0);
    }
}
