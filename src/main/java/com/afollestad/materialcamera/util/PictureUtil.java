package com.afollestad.materialcamera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers of the camera: EXIF orientation, rotating/flipping, recycling and re-encoding.
 */
public class PictureUtil {

    /**
     * The EXIF orientation of the JPEG at path as {rotation in degrees, 1 when mirrored else 0}.
     */
    public static int[] getExifOrientation(String path) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return new int[]{0, 1};
            case ExifInterface.ORIENTATION_ROTATE_180:
                return new int[]{180, 0};
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return new int[]{180, 1};
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return new int[]{90, 1};
            case ExifInterface.ORIENTATION_ROTATE_90:
                return new int[]{90, 0};
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return new int[]{270, 1};
            case ExifInterface.ORIENTATION_ROTATE_270:
                return new int[]{270, 0};
            default:
                return new int[]{0, 0};
        }
    }

    /**
     * The bitmap turned by degrees and mirrored horizontally when flip is 1; the source is
     * recycled when a new bitmap is made.
     */
    public static Bitmap rotate(Bitmap source, int degrees, int flip) {
        if (source == null || degrees == 0 && flip == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        if (flip == 1) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Re-encodes the JPEG at srcPath at the given quality, scaled so its longer side is at most
     * maxSide (0: unscaled), into a sibling file; keepExif copies the orientation tag, overwrite
     * replaces the source instead. Returns the written file, or null when it cannot be read or
     * written.
     */
    public static File compress(String srcPath, int quality, boolean overwrite, boolean keepExif, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxSide > 0 && (long) longer > (long) maxSide * options.inSampleSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        String orientation = null;
        if (keepExif) {
            try {
                orientation = new ExifInterface(srcPath).getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException ignored) {
            }
        }
        File src = new File(srcPath);
        File out = overwrite ? src : new File(src.getParentFile(), "q" + quality + "_" + src.getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        if (keepExif) {
            try {
                if (orientation != null) {
                    ExifInterface exif = new ExifInterface(out.getAbsolutePath());
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                    exif.saveAttributes();
                }
            } catch (IOException ignored) {
            }
        }
        return out;
    }
}
