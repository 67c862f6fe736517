/*
 * Static helpers that BmDialog uses to find an activity to attach to and to check that the
 * activity is still usable.
 */
package com.meituan.banma.base.common.ui.dialog.v2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.meituan.banma.base.common.ui.PageTrail;

@Deprecated
public class DialogUtils {

    @Nullable
    public static AppCompatActivity getTopActivity() {
        // Returns PageTrail's current activity, but only while it is alive.
        AppCompatActivity activity = PageTrail.getCurrentActivity();
        if (!isActivityAlive(activity)) {
            return null;
        }
        return activity;
    }

    /**
     * 判断Activity是否仍然存活
     */
    public static boolean isActivityAlive(Context context) {
        // Unwraps ContextWrapper layers recursively until it reaches an Activity or a non-wrapper;
        // any chain that ends in a non-Activity yields false.
        if (context == null) {
            return false;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return isActivityAlive(((ContextWrapper) context).getBaseContext());
        }
        // Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                ? (activity != null && activity.isFinishing() == false)
                : (activity != null && activity.isDestroyed() == false) && activity.isFinishing() == false;
    }

    /**
     * Unwraps only one ContextWrapper level, unlike isActivityAlive, so a deeper wrapping returns
     * null.
     */
    public static FragmentActivity getFragmentActivity(Context context) {
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() instanceof FragmentActivity) {
            return (FragmentActivity) ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
