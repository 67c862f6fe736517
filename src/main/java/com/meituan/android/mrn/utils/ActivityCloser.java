/*
 * Finishes an activity from any thread by posting finish to the UI thread. The isFinishing check
 * there means a second close of the same activity does nothing.
 */
package com.meituan.android.mrn.utils;

import android.app.Activity;

import com.facebook.react.bridge.UiThreadUtil;

/**
 * Closes a page's activity on the main thread.
 */
public class ActivityCloser {

    public void close(final Activity activity) {
        if (activity == null) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
}
