package com.sankuai.titans.debug.adapter.activity;

import android.app.Activity;

/**
 * Receives an Activity together with its DebugSession; DebugAdapterRegistry keeps the first
 * implementation.
 */
public interface ActivityCallback {
    /**
     * @param activity Activity
     * @param session  Session
     */
    void onActivity(Activity activity, DebugSession session);
}
