package com.meituan.msc.common.utils;

import android.graphics.Bitmap;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Bitmap creation that answers null instead of failing when memory runs out.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            MSCLogger.e(TAG, "createBitmap out of memory", width, height);
            return null;
        }
    }

    /**
     * The bitmap, or a 1x1 transparent one in its place when it is missing or recycled (a web
     * view's default video poster may be absent).
     */
    public static Bitmap adjustBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap createScaledBitmap(Bitmap source, int width, int height, boolean filter) {
        try {
            return Bitmap.createScaledBitmap(source, width, height, filter);
        } catch (OutOfMemoryError e) {
            MSCLogger.e(TAG, "createScaledBitmap out of memory", width, height);
            return null;
        }
    }
}
