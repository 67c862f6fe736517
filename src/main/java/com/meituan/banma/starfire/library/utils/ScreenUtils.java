/*
 * Converts dp and sp values to and from pixels and measures the screen, status bar and navigation
 * bar. Height helpers prefer getDisplayMetrics, which uses real display metrics for an Activity on
 * API 18 and above and window-manager metrics otherwise. Bar heights come from the platform's own
 * dimension resources. Several methods cast the context to Activity, so they need an Activity.
 */
package com.meituan.banma.starfire.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 关于屏幕尺寸的帮助类
 */
public class ScreenUtils {

    public static int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to nearest: 31 px at scaledDensity 2.0 is 15.5, plus
        // 0.5 gives 16.0, so the result is 16.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 25 dp at density 2.75 is 68.75, plus 0.5 gives 69.25, so the result is 69
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕高度减去statusBar后的高度
     */
    public static int getContentHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // For an Activity on API 18 and above, the height here is the real display height, which
        // includes any navigation bar area.
        if (dm != null) {
            return dm.heightPixels - getStatusBarHeight(context);
        } else {
            return getContentHeightFromWindow(context);
        }

    }

    public static int getRealScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm != null) {
            return dm.heightPixels;
        } else {
            DisplayMetrics dm1 = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm1);
            return dm.heightPixels;
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Falls back to 25 dp when the platform has no status_bar_height dimension, since
        // getIdentifier returns 0 in that case.
        int result = dp2px(context, 25);
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断是否有导航栏
     */
    public static boolean hasNavigationBar(@NonNull Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp == null) {
            return false;
        }

        // Detects the bar by looking for a direct decor child whose resource entry name is
        // navigationBarBackground; children with NO_ID are skipped because only real ids can be
        // resolved to names.
        for (int i = 0; i < vp.getChildCount(); i++) {
            vp.getChildAt(i).getContext().getPackageName();
            if (vp.getChildAt(i).getId() != View.NO_ID) {
                String id = activity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                if ("navigationBarBackground".equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        Resources resources = context.getResources();
        // Reports the platform dimension whether or not a bar is shown, so pair it with
        // hasNavigationBar; returns 0 when the resource is absent.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 获取窗口显示高度减去statusBar后的高度
     */
    public static int getContentHeightFromWindow(Context context) {
        // Casts to Activity, so a non-Activity context throws ClassCastException; the window
        // metrics used here can be smaller than the real display.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels - getStatusBarHeight(context);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Also requires an Activity, and takes the width from the window metrics rather than from
        // the real display size.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Non-Activity contexts are measured through the application context's WINDOW_SERVICE.
        if (!(context instanceof Activity)) {
            return getWindowDisplayMetrics(context.getApplicationContext());
        }
        DisplayMetrics dm = new DisplayMetrics();

        // getRealMetrics is available from API 17, but this branch starts at 18, so API 17 also
        // falls back to the window metrics.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = getWindowDisplayMetrics(context);
        }
        return dm;
    }

    public static DisplayMetrics getWindowDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the metrics are returned with their default field values.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

}
