package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Field;

/**
 * Android 8.0 (API 26) refuses a fixed screen orientation for a translucent activity ("Only
 * fullscreen opaque activities can request orientation") and fails its creation; the fix, applied
 * before the activity's onCreate, lets such an activity follow the orientation of the screen
 * underneath.
 */
public class TransparentActivityUtil {

    private static final String TAG = "TransparentActivityUtil";

    public static void applyFix(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucent(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (ReflectiveOperationException | RuntimeException e) {
            MSCLogger.e(TAG, e, "applyFix");
        }
    }

    private static boolean isTranslucent(Activity activity) {
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return attributes.getBoolean(0, false);
        } finally {
            attributes.recycle();
        }
    }
}
