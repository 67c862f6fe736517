/*
 * showLoading and hideLoading only post work through TaskRunner, so they return before the dialog
 * changes. The static loading field holds the dialog currently open.
 */
package com.meituan.banma.nativecore;

import android.app.Activity;
import android.app.ProgressDialog;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.csi.CsiActivities;

/**
 * The native core's loading indicator: one progress dialog over the current Activity, shown and
 * hidden on the main thread.
 */
public class NativeUi {
    private static ProgressDialog loading;

    public static void showLoading(final String message) {
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = CsiActivities.getCurrentActivity();
                if (activity == null) {
                    NativeLogger.info("NativeUi", "showLoading, no current activity");
                    return;
                }
                // Closes any dialog still open, so a second showLoading replaces the first instead
                // of stacking two.
                dismiss();
                // Indeterminate and not cancelable, so back does not dismiss it; only hideLoading
                // or another showLoading removes it.
                loading = ProgressDialog.show(activity, null, message, true, false);
            }
        });
    }

    public static void hideLoading() {
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was already hidden, so no stale reference is kept.
        loading = null;
    }
}
