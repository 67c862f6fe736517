package com.meituan.android.yoda.model.behavior;

import android.app.Dialog;

import com.meituan.android.yoda.touch.trace.WindowCallbackInstaller;

/**
 * Records the touches on a dialog of a verification step for the risk data, as the step pages'
 * windows are recorded.
 */
public class BehaviorTracker {

    public static void track(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            WindowCallbackInstaller.install(dialog.getWindow());
        }
    }
}
