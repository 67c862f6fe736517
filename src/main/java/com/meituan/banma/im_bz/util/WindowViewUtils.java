package com.meituan.banma.im_bz.util;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.meituan.banma.nativecore.NativeLogger;

/**
 * Adds views to and removes them from a window manager without letting a refused window (no
 * overlay permission, a view already added or already gone) end the caller.
 */
public class WindowViewUtils {
    private static final String TAG = "WindowViewUtils";

    public static boolean addViewSafely(WindowManager windowManager, View view, WindowManager.LayoutParams params) {
        if (windowManager == null || view == null) {
            return false;
        }
        try {
            windowManager.addView(view, params);
            return true;
        } catch (RuntimeException e) {
            NativeLogger.error(TAG, e);
            return false;
        }
    }

    public static boolean removeViewSafely(WindowManager windowManager, View view) {
        if (windowManager == null || view == null || !ViewCompat.isAttachedToWindow(view)) {
            return false;
        }
        try {
            windowManager.removeView(view);
            return true;
        } catch (RuntimeException e) {
            NativeLogger.error(TAG, e);
            return false;
        }
    }
}
