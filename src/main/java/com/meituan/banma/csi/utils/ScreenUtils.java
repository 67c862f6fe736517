/*
 * Static helpers for screen density, dp-to-pixel conversion, screen size taken from the
 * application's display metrics, and whether any display is on. Density is read once and cached;
 * the screen size is read again on every call.
 */
package com.meituan.banma.csi.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;

public class ScreenUtils {

    /**
     * 0 means not loaded yet; getDensity fills it on first use.
     */
    private static float density;

    private static Context getAppContext() {
        return AppContext.getContext();
    }

    /**
     * 屏幕密度
     */
    public static float getDensity() {
        if (density == 0) {
            density = getAppContext().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * dp 转 px
     *
     * @param dpValue dp
     * @return px
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * getDensity() + 0.5f);
    }

    /**
     * 屏幕宽高
     */
    public static Point getScreenSize() {
        // Read on every call, unlike the cached density.
        DisplayMetrics metrics = getAppContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    /**
     * 判断亮屏
     */
    public static boolean isAnyDisplayOn(Context context) {
        try {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                // Any state other than STATE_OFF counts as on, including doze and unknown states.
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A missing service or any other failure is logged and reported as off.
            Logger.info("ScreenUtils", e);
        }
        return false;
    }

}
