package com.afollestad.materialcamera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Small previews of captured media: a picture decoded upright at about the given size, or a frame
 * of a video scaled to it.
 */
public class ImageUtil {

    /** The picture at path, upright, decoded no smaller than width x height; null if unreadable. */
    public static Bitmap decodeRotated(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int[] orientation = PictureUtil.getExifOrientation(path);
        if (orientation[0] == 0 && orientation[1] == 0) {
            return bitmap;
        }
        return PictureUtil.rotate(bitmap, orientation[0], orientation[1]);
    }

    /** A frame of the video at path scaled and cropped to width x height; null if none. */
    public static Bitmap getVideoThumbnail(String path, int width, int height) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
