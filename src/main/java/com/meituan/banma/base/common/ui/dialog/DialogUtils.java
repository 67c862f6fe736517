/*
 * Dismisses a dialog only when it is showing and its context resolves to a live Activity, and logs
 * instead of throwing if dismiss fails.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.meituan.banma.base.common.log.Logger;

@Deprecated
public class DialogUtils {

    /**
     * 安全销毁对话框，捕获因为activity销毁导致的异常
     *
     * @param dialog
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isActivityAlive(dialog.getContext())) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.log("Dialog", "dismiss dialog error " + e.getMessage());
            }
        }
    }

    /**
     * Unwraps ContextWrapper chains recursively until an Activity is found; any other context
     * counts as not alive. isDestroyed exists only from API 17, hence the version check.
     */
    private static boolean isActivityAlive(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return isActivityAlive(((ContextWrapper) context).getBaseContext());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        }
        return activity != null && !activity.isFinishing();
    }
}
