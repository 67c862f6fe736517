/*
 * Answers MSCNative.stopMonitorFPS with the performance summary object from the debug module and
 * logs it; the handler itself only reads the summary and stops nothing.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.AutomatorDebugModule;
import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

import org.json.JSONObject;

public class StopMonitorFPSInterceptor extends BaseInterceptor {
    /**
     * Module whose performance summary becomes the reply; it is set once at construction.
     */
    private final AutomatorDebugModule host;

    public StopMonitorFPSInterceptor(AutomatorDebugModule module) {
        this.host = module;
    }

    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        JSONObject json = host.getPerformanceSummary();
        sendResponse(webSocket, bean, json);
        MSCLogger.info("NativeStartMonitorFPSInterceptor", "stop monitoring fps: " + json.toString());
        return true;
    }

    @Override
    String getMethodName() {
        return "MSCNative.stopMonitorFPS";
    }
}
