package com.meituan.mtmap.rendersdk;

import android.graphics.Bitmap;

/**
 * An image the renderer draws, under the id it is known by.
 */
public class BitmapDescriptor {

    private final String id;
    private final Bitmap bitmap;

    public BitmapDescriptor(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
