package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * The system navigation bar at the bottom of the screen.
 */
public class NavigationBarUtils {

    /**
     * The height the system reserves for the navigation bar, in pixels; 0 when it has none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the navigation bar shown on this activity: the space below its content view
     * down to the screen bottom, 0 when none is shown.
     */
    public static int getSystemNavigationBarHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        View content = decorView.findViewById(android.R.id.content);
        if (content == null || content.getHeight() == 0) {
            return 0;
        }
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int bottom = location[1] + content.getHeight();
        int screenHeight = decorView.getRootView().getHeight();
        int gap = screenHeight - bottom;
        return gap > 0 && gap <= getNavigationBarHeight(activity) ? gap : 0;
    }

    /**
     * Whether the user hid the navigation bar for gesture navigation (the "force_fsg_nav_bar"
     * global setting some devices keep).
     */
    public static boolean isNavigationBarHidden() {
        Context context = MSCEnvHelper.getContext();
        if (context == null) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }
}
