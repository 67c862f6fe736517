package com.meituan.android.common.weaver.impl.blank;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

/**
 * Captures the window area under a page view with PixelCopy (API 26+), which also holds what
 * surface and texture views show. The listener gets PixelCopy's result code on the main thread;
 * a capture still running when destroy is called is not reported.
 */
@TargetApi(Build.VERSION_CODES.O)
public class MRNPixelCopyScreenshot implements Screenshot {

    private volatile boolean destroyed;

    @Override
    public void screenShot(@NonNull Window window, @NonNull View targetView, @NonNull final ScreenshotDoneListener listener) {
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        if (width <= 0 || height <= 0) {
            listener.onScreenshotDone(PixelCopy.ERROR_SOURCE_INVALID, null);
            return;
        }
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Rect area = new android.graphics.Rect(location[0], location[1], location[0] + width, location[1] + height);
        try {
            PixelCopy.request(window, area, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (destroyed) {
                        bitmap.recycle();
                        return;
                    }
                    listener.onScreenshotDone(copyResult, copyResult == PixelCopy.SUCCESS ? bitmap : null);
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (IllegalArgumentException e) {
            listener.onScreenshotDone(PixelCopy.ERROR_SOURCE_INVALID, null);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
