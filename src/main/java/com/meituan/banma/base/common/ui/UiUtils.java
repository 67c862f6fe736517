/*
 * Converts between dp, sp and pixels using the display metrics of the app-wide context from
 * NativeAppContext, and reads action bar height and screen width from a given context. On Android
 * 8.0 only, it also uses reflection to reset a fixed orientation on translucent or floating
 * activities.
 */
package com.meituan.banma.base.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.nativecore.NativeAppContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UiUtils {

    public static int dp2px(float dpValue) {
        final float scale = getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, so 10 dp at
        // density 2.75 is 27.5, giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToSp(float pxValue) {
        // scaledDensity includes the user's font size setting, so the same pixel size maps to
        // fewer sp when fonts are enlarged.
        final float scale = getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int spToPx(float sp) {
        final float scale = getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return NativeAppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        // Falls back to 40 dp when the theme has no actionBarSize or it resolves to zero.
        if (actionBarHeight <= 0) {
            actionBarHeight = UiUtils.dp2px(40f);
        }
        return actionBarHeight;
    }

    /**
     * Uses the passed context's metrics, not the app-wide ones the converters use.
     */
    public static int getScreenWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }


    /**
     * 针对 Android 8.0 透明或浮动的 Activity，将固定的屏幕方向重置为未指定
     *
     * @param activity 需要处理的 Activity
     * @return 是否已重置屏幕方向
     */
    public static boolean fixActivityOrientation(Activity activity) {
        // Runs only on API 26 exactly; on other versions, or with a null activity, it returns
        // false and changes nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && activity != null) {
            boolean isTranslucentOrFloating = false;
            // Reads the framework's internal Window styleable array and calls the hidden
            // ActivityInfo.isTranslucentOrFloating on it; any reflection failure is logged and
            // leaves the flag false, so no change is made.
            try {
                // Get R.styleable.Window class
                int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                        .getField("Window").get(null);
                // Obtain styled attributes for the current theme
                final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
                // Check if the current activity is translucent or floating
                final Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                        TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            } catch (Exception e) {
                Logger.error("UiUtils", "isTranslucentOrFloatingError: " + e.getMessage());
            }
            if (isTranslucentOrFloating) {
                try {
                    // Get Activity.mActivityInfo
                    Field f = Activity.class.getDeclaredField("mActivityInfo");
                    f.setAccessible(true);
                    // The orientation is changed on the activity's own ActivityInfo object, since
                    // the field holds a reference, so the activity sees the new value.
                    ActivityInfo info = (ActivityInfo) f.get(activity);
                    // Change orientation to SCREEN_ORIENTATION_UNSPECIFIED
                    info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;//SCREEN_ORIENTATION_UNSPECIFIED = -1
                    // true is returned only when the orientation was actually changed.
                    return true;
                } catch (Exception e) {
                    Logger.error("UiUtils", "fixedOrientationError: " + e.getMessage());
                }
            }
        }
        return false;
    }

}
