package com.meituan.android.common.weaver.impl.blank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

/**
 * Captures a page by drawing its view into a bitmap of the view's size, on the calling thread.
 * Code 0 with the bitmap, or 1 with none when the view has no size or memory runs out.
 */
public class MRNDrawScreenshot implements Screenshot {

    @Override
    public void screenShot(@NonNull Window window, @NonNull View targetView, @NonNull ScreenshotDoneListener listener) {
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        if (width <= 0 || height <= 0) {
            listener.onScreenshotDone(1, null);
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            listener.onScreenshotDone(1, null);
            return;
        }
        targetView.draw(new Canvas(bitmap));
        listener.onScreenshotDone(0, bitmap);
    }

    @Override
    public void destroy() {
    }
}
