package com.afollestad.materialcamera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps of captured pictures: c(path) reads the picture upright (its EXIF rotation and mirroring
 * applied), a(bitmap) frees one that is no longer needed.
 */
public class e {

    /** The picture at path, upright, or null when the file can't be decoded. */
    public static Bitmap c(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int[] orientation = c_2.b(path);
        if (orientation[0] == 0 && orientation[1] == 0) {
            return bitmap;
        }
        return c_2.a(bitmap, orientation[0], orientation[1]);
    }

    public static void a(Bitmap bitmap) {
        c_2.a(bitmap);
    }
}
