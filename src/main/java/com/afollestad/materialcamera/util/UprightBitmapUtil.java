package com.afollestad.materialcamera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps of captured pictures: decodeUpright(path) reads the picture upright (its EXIF rotation and mirroring
 * applied), recycle(bitmap) frees one that is no longer needed.
 */
public class UprightBitmapUtil {

    /** The picture at path, upright, or null when the file can't be decoded. */
    public static Bitmap decodeUpright(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int[] orientation = PictureUtil.getExifOrientation(path);
        if (orientation[0] == 0 && orientation[1] == 0) {
            return bitmap;
        }
        return PictureUtil.rotate(bitmap, orientation[0], orientation[1]);
    }

    public static void recycle(Bitmap bitmap) {
        PictureUtil.recycle(bitmap);
    }
}
