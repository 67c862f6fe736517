/*
 * Defines the callbacks RespondDispatcher forwards to each response monitor: page entry, JS page
 * entry, native and JS response start and end keyed by activity hash, and MSC start and end.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;

import com.meituan.metrics.laggy.respond.model.JsPageInfo;

import java.util.Map;

abstract class RespondMonitorBase {

    public abstract void onEnterPage(Activity activity, int activityHash);
    public abstract void onEnterJsPage(int activityHash, JsPageInfo jsPageInfo);
    public abstract void onNativeResponseStart(int activityHash, long timestamp);
    public abstract void onNativeResponseEnd(int activityHash, long timestamp);
    public abstract void onJsResponseStart(int activityHash, long timestamp);
    public abstract void onJsResponseEnd(int activityHash, long timestamp);
    public abstract void onMscResponseStart(String bizName, long timestamp);
    public abstract void onMscResponseEnd(long timestamp, long duration, Map<String, Object> info);

    /**
     * Defaults to false, and the dispatcher skips disabled monitors, so a subclass must override
     * this to receive any event.
     */
    public boolean isEnabled() {
        return false;
    }
}
