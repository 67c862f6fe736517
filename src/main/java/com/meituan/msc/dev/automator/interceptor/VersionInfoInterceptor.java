/*
 * Answers MSCNative.getVersionInfo with three values read from the debug module: its app version
 * under buildId, its app id under sdkVersion and its page path under version.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.AutomatorDebugModule;
import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoInterceptor extends BaseInterceptor {
    private final AutomatorDebugModule host;

    public VersionInfoInterceptor(AutomatorDebugModule host) {
        this.host = host;
    }

    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        JSONObject result = new JSONObject();
        // The null check lets the interceptor be built without a module and still reply, just with
        // an empty object.
        if (host != null) {
            try {
                result.put("buildId", host.getAppVersion());
                result.put("sdkVersion", host.getAppId());
                result.put("version", host.getPagePath());
            } catch (JSONException e) {
                MSCLogger.info("NativeGetVersionInfoInterceptor", e);
            }
        }
        sendResponse(webSocket, bean, result);
        return true;
    }

    @Override
    String getMethodName() {
        return "MSCNative.getVersionInfo";
    }
}
