package com.meituan.android.common.weaver.impl.blank;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

/**
 * One way of capturing a page view for the blank-page check. The listener gets a result code
 * (0 for success) and the captured bitmap, or null when nothing could be captured.
 */
public interface Screenshot {

    interface ScreenshotDoneListener {
        void onScreenshotDone(int code, @Nullable Bitmap bitmap);
    }

    void screenShot(@NonNull Window window, @NonNull View targetView, @NonNull ScreenshotDoneListener listener);

    void destroy();
}
