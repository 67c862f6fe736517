/*
 * Contract for a devtools agent: it answers JSON messages with JSON replies, reports whether it is
 * enabled, supplies an Interceptor2 for a context and releases its resources.
 */
package com.meituan.msc.modules.devtools;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Interceptor2;

import org.json.JSONObject;

public interface DevToolsAgent {
    JSONObject processMessage(JSONObject message);

    boolean isEnabled();

    Interceptor2 createClient(Context context);

    void release();
}
