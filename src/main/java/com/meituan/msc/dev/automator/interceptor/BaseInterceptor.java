/*
 * Base for interceptors that each claim one automator method name and answer it over the
 * WebSocket. Subclasses supply the name through getMethodName, matchesName compares it with an
 * incoming name, and handlers reply through sendResponse or sendSuccess, which wrap a result with
 * the request id. getPrefs opens the shared preference store that the mock and restore
 * interceptors read and write.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInterceptor implements Interceptor {
    abstract String getMethodName();

    @Override
    public boolean matchesName(@NonNull String name) {
        return TextUtils.equals(name, getMethodName());
    }

    protected void sendResponse(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, JSONObject result) {
        JSONObject json = new JSONObject();
        try {
            // The reply echoes the request id so the peer can pair it with its call, and it is
            // still sent if building the JSON fails.
            json.put("id", bean.id);
            json.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webSocket.send(json.toString());
        MSCLogger.debug("NativeInterceptor", getMethodName(), json.toString());
    }

    protected void sendSuccess(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean) {
        sendResponse(webSocket, bean, new JSONObject());
    }

    public static SharedPreferences getPrefs() {
        return MSCEnvHelper.getSharedPreferences(AppContextHolder.getContext(), "msc_automator");
    }
}
