/*
 * Answers MSCNative.getEnginePoolInfo with a snapshot of engine state: the app ids of the engines
 * EngineHelper reports, and the keys of its keep-alive engine map. Both lists go into one result
 * object.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnginePoolInfoInterceptor extends BaseInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        JSONObject result = new JSONObject();
        try {
            JSONArray runningAppIds = new JSONArray();
            for (MSCEngine engine : EngineHelper.getEngines().values()) {
                // Engines with no app id are skipped, so the running list can be shorter than the
                // engine count.
                if (engine.getAppId() != null) {
                    runningAppIds.put(engine.getAppId());
                }
            }
            result.put("runningAppIds", runningAppIds);
            JSONArray keepAliveAppIds = new JSONArray();
            // The keep-alive list holds the map keys as they are, not values read from the
            // engines.
            for (String key : EngineHelper.getKeepAliveEngines().keySet()) {
                keepAliveAppIds.put(key);
            }
            result.put("keepAliveAppIds", keepAliveAppIds);
        } catch (JSONException e) {
            MSCLogger.info("NativeGetEnginePoolInfoInterceptor", e);
        }
        sendResponse(webSocket, bean, result);
        return true;
    }

    @Override
    String getMethodName() {
        return "MSCNative.getEnginePoolInfo";
    }
}
