/*
 * Sets up an Activity window for drawing under the status bar. initActivity makes the bar
 * transparent and lays the content out beneath it. applyWindowStyle builds on that with a bar
 * color, dark icons on light colors from API 23, and optional top padding equal to the bar height.
 */
package com.meituan.banma.starfire.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口与状态栏工具：沉浸式状态栏、状态栏高度、内容区留出状态栏。
 */
public class ActivityUtils {

    /**
     * 页面内容延伸到透明状态栏之下（启动页等全屏页面）。
     */
    public static void initActivity(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 沉浸式状态栏：状态栏取给定颜色（-1 为白色），浅色状态栏用深色图标；fitStatusBar 时内容区顶部留出状态栏高度。
     */
    public static void applyWindowStyle(Activity activity, boolean fitStatusBar, int statusBarColor) {
        initActivity(activity);
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightColor(statusBarColor)) {
            View decorView = window.getDecorView();
            // Adds to the flags that initActivity set rather than replacing them.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            // Sets all four paddings, so any earlier left, right or bottom padding of the content
            // view is cleared.
            content.setPadding(0, fitStatusBar ? getStatusBarHeight(activity) : 0, 0, 0);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static boolean isLightColor(int color) {
        if (Color.alpha(color) == 0) {
            return false;
        }
        // Weighted brightness of the channels: white (-1) gives 255 and counts as light, while
        // pure red gives about 76 and counts as dark. A fully transparent color is always treated
        // as dark.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 160;
    }
}
