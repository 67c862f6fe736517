/*
 * Every variant checks the activity first and builds the toast through make. All but the
 * three-argument show pass through the nine-argument show, which sets gravity and offsets.
 */
package com.meituan.android.mrn.module.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts for pages: duration 0 is short, any other value long; a custom layout (viewId) shows the
 * message in its android.R.id.message text view; margins offset the toast from its gravity.
 */
public class ToastUtils {

    private static Toast make(Activity activity, String msg, int duration, int customViewId) {
        int length = duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(activity, msg, length);
        if (customViewId != 0) {
            // Inflated without a parent. A layout with no TextView under android.R.id.message is
            // shown as inflated, without the message text.
            View view = LayoutInflater.from(activity).inflate(customViewId, null);
            View message = view.findViewById(android.R.id.message);
            if (message instanceof TextView) {
                ((TextView) message).setText(msg);
            }
            toast.setView(view);
        }
        return toast;
    }

    /**
     * A null or finishing activity makes every variant return without showing anything.
     */
    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * The only variant that never calls setGravity, so the toast keeps the system's default
     * position.
     */
    public static void show(Activity activity, String msg, int duration) {
        if (canShow(activity)) {
            make(activity, msg, duration, 0).show();
        }
    }

    public static void show(Activity activity, String msg, int duration, int customViewId) {
        show(activity, msg, duration, Gravity.TOP | Gravity.CENTER_HORIZONTAL, customViewId);
    }

    public static void show(Activity activity, String msg, int duration, int gravity, int customViewId) {
        show(activity, msg, duration, gravity, 0, 0, 0, 0, customViewId);
    }

    public static void showWithGravity(Activity activity, String msg, int duration, int gravity) {
        show(activity, msg, duration, gravity, 0, 0, 0, 0, 0);
    }

    public static void show(Activity activity, String msg, int duration, int gravity, int left, int top, int right,
            int bottom) {
        show(activity, msg, duration, gravity, left, top, right, bottom, 0);
    }

    public static void show(Activity activity, String msg, int duration, int gravity, int left, int top, int right,
            int bottom, int customViewId) {
        if (!canShow(activity)) {
            return;
        }
        Toast toast = make(activity, msg, duration, customViewId);
        // Opposite margins cancel out: x offset = left - right, y offset = top - bottom. For
        // example, left 20, right 0, top 0, bottom 40 gives offsets (20, -40).
        toast.setGravity(gravity, left - right, top - bottom);
        toast.show();
    }
}
