/*
 * Extends StatsReporter with duration recording, showing and hiding an on-screen message tied to
 * loading state, and a readiness check.
 */
package com.meituan.msc.modules.devtools;

import android.content.Context;

import com.meituan.msc.modules.reporter.StatsReporter;

public interface DevToolsReporter extends StatsReporter {

    void recordDuration(String event, long duration);

    void show(Context context, String msg, boolean isLoading);

    void hide(Context context, String msg, boolean isLoadFinished);

    boolean isReady();
}
