package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text and size helpers of the verification pages: toasts, strings of the app's resources (the
 * context YodaConfirm was started from), dp to pixels, and a page's description for the risk data.
 */
public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getString(int resId) {
        return appContext == null ? "" : appContext.getString(resId);
    }

    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** The page's class, title and window size. */
    public static JSONObject getActivityInfo(Activity activity) {
        JSONObject info = new JSONObject();
        try {
            info.put("name", activity.getClass().getName());
            info.put("title", String.valueOf(activity.getTitle()));
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                info.put("w", activity.getWindow().getDecorView().getWidth());
                info.put("h", activity.getWindow().getDecorView().getHeight());
            }
        } catch (JSONException e) {
            return info;
        }
        return info;
    }
}
