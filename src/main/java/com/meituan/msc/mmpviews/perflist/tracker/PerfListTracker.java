package com.meituan.msc.mmpviews.perflist.tracker;

import android.view.View;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Traces the view updates a perf list's own hierarchy manager applies (to its item views), so a
 * list's render work can be followed in the log.
 */
public final class PerfListTracker {

    private static final String TAG = "PerfListTracker";

    private PerfListTracker() {
    }

    public static void onViewUpdated(View view, int tag) {
        MSCLogger.d(TAG, "view updated", tag, view == null ? "no view" : view.getClass().getSimpleName());
    }
}
