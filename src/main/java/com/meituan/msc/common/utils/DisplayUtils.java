package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * Screen, window and viewport sizes in pixels, and dp conversion with the display density.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : MSCEnvHelper.getContext();
        return c.getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * metrics(null).density);
    }

    /**
     * Width and height of the screen. The appId names the mini-program asking; every mini-program
     * sees the same screen.
     */
    public static int[] getScreenSize(Context context, String appId) {
        DisplayMetrics dm = metrics(context);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Width and height of the activity's content window; the screen size without an activity or
     * before its decor view is laid out.
     */
    public static int[] getWindowSize(Activity activity, String appId) {
        if (activity != null && activity.getWindow() != null) {
            View decor = activity.getWindow().getDecorView();
            Rect frame = new Rect();
            decor.getWindowVisibleDisplayFrame(frame);
            if (frame.width() > 0 && frame.height() > 0) {
                return new int[]{frame.width(), frame.height()};
            }
        }
        return getScreenSize(activity, appId);
    }

    /**
     * The viewport a page lays out against, in dp (the unit of vw lengths).
     */
    public static double getViewportWidth(Activity activity, String appId) {
        DisplayMetrics dm = metrics(activity);
        return getWindowSize(activity, appId)[0] / dm.density;
    }

    public static double getViewportHeight(Activity activity, String appId) {
        DisplayMetrics dm = metrics(activity);
        return getWindowSize(activity, appId)[1] / dm.density;
    }
}
