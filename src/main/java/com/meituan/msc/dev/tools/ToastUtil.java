/*
 * Shows a short or long toast with AppContextHolder's context. On the main thread it is shown
 * directly. From any other thread the same work is posted to the main thread, so Toast is always
 * created on a Looper thread.
 */
package com.meituan.msc.dev.tools;

import android.widget.Toast;

public class ToastUtil {

    public static void showToast(final String message) {
        showToast(message, false);
    }

    public static void showToast(final String message, final boolean isLong) {
        if (MainThreadUtil.isMainThread()) {
            Toast.makeText(AppContextHolder.getContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            MainThreadUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.getContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
