/*
 * Screenshot strategy that captures synchronously on the calling thread through BitmapUtil, either
 * from the drawing cache or by drawing the view onto a new bitmap, downscaled by scale. It passes
 * the result straight to the listener with code 0, and the bitmap is null if capture failed.
 */
package com.meituan.android.mrn.whitescreen.screenshot;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.meituan.android.common.weaver.impl.blank.Screenshot;

public class BitmapScreenshot implements Screenshot {
    private final boolean useDrawingCache;
    private float scale;

    public BitmapScreenshot(boolean useDrawingCache, float scale) {
        this.useDrawingCache = useDrawingCache;
        this.scale = scale;
    }

    @Override
    public void screenShot(@NonNull Window window, @NonNull View targetView, @NonNull ScreenshotDoneListener listener) {
        Bitmap bitmap = useDrawingCache ? BitmapUtil.captureDrawingCache(targetView, false, scale) :
                BitmapUtil.drawViewToBitmap(targetView, false, scale);
        listener.onScreenshotDone(0, bitmap);
    }

    @Override
    public void destroy() {

    }
}
