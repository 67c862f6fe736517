/*
 * Answers MSCNative.startMonitorFPS with the debug module's current performance count under
 * contentOffset and the scale reported by the FpsMonitor singleton. StopMonitorFPSInterceptor
 * later returns the summary through the same kind of module.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.AutomatorDebugModule;
import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.dev.performance.FpsMonitor;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class StartMonitorFPSInterceptor extends BaseInterceptor {
    /**
     * Module that supplies the performance count; it is fixed at construction.
     */
    private final AutomatorDebugModule host;

    public StartMonitorFPSInterceptor(AutomatorDebugModule module) {
        this.host = module;
    }

    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        int perfCount = host.getPerformanceCount();
        JSONObject json = new JSONObject();
        try {
            json.put("contentOffset", perfCount);
            json.put("scale", FpsMonitor.getInstance().getScale());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResponse(webSocket, bean, json);
        MSCLogger.info("NativeStartMonitorFPSInterceptor", "start monitoring fps: " + json.toString());
        return true;
    }

    @Override
    String getMethodName() {
        return "MSCNative.startMonitorFPS";
    }
}
