/*
 * Overrides update and preload settings from the params of a mock message. Each apply method
 * parses the text again, walks to params.msc_config or params.msc_preload, and writes one
 * preference key if the value is usable. The four steps are independent, so a missing section only
 * skips its own key. Success is replied regardless of what was written, and
 * RestoreMockHornInterceptor removes the same four keys.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class MockHornInterceptor extends BaseInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        // Each call parses the text on its own and catches its own JSONException, so invalid JSON
        // is logged once per step and still ends in a success reply.
        applyKeepAlive(text);
        applyBatchUpdate(text);
        applyBackgroundUpdate(text);
        applyPreload(text);
        sendSuccess(webSocket, bean);
        MSCLogger.info("NativeChangeHornInterceptor", "mockHorn success");
        return true;
    }

    private void applyPreload(String text) {
        try {
            JSONObject root = new JSONObject(text);
            JSONObject params = root.optJSONObject("params");
            if (params == null) {
                return;
            }
            JSONObject msc_preload = params.optJSONObject("msc_preload");
            if (msc_preload == null) {
                return;
            }
            // Preload is written whenever msc_preload exists, so a missing enablePreload stores
            // false rather than leaving the key alone.
            boolean enablePreload = msc_preload.optBoolean("enablePreload", false);
            getPrefs().edit().putBoolean("enablePreload", enablePreload).apply();
        } catch (JSONException e) {
            MSCLogger.info("NativeChangeHornInterceptor", e);
        }
    }

    private void applyBackgroundUpdate(String text) {
        try {
            JSONObject root = new JSONObject(text);
            JSONObject params = root.optJSONObject("params");
            if (params == null) {
                return;
            }
            JSONObject msc_config = params.optJSONObject("msc_config");
            if (msc_config == null) {
                return;
            }
            // optLong yields 0 for a missing or unparsable value, and the check below treats 0 and
            // negatives as not set.
            long bg_check = msc_config.optLong("background_update_time", 0);
            if (bg_check <= 0) {
                return;
            }
            // seconds to milliseconds
            getPrefs().edit().putLong("background_check_update_time_interval", bg_check * 1000).apply();
        } catch (JSONException e) {
            MSCLogger.info("NativeChangeHornInterceptor", e);
        }
    }

    private void applyBatchUpdate(String text) {
        try {
            JSONObject root = new JSONObject(text);
            JSONObject params = root.optJSONObject("params");
            if (params == null) {
                return;
            }
            JSONObject msc_config = params.optJSONObject("msc_config");
            if (msc_config == null) {
                return;
            }
            long batchCheck = msc_config.optLong("batch_update_time", 0);
            if (batchCheck <= 0) {
                return;
            }
            // The batch interval is given in seconds here too, so 30 is stored as 30000 ms.
            getPrefs().edit().putLong("batch_check_update_time_interval", batchCheck * 1000).apply();
        } catch (JSONException e) {
            MSCLogger.info("NativeChangeHornInterceptor", e);
        }
    }

    private void applyKeepAlive(String text) {
        try {
            JSONObject root = new JSONObject(text);
            JSONObject params = root.optJSONObject("params");
            if (params == null) {
                return;
            }
            JSONObject msc_config = params.optJSONObject("msc_config");
            if (msc_config == null) {
                return;
            }
            // Unlike the two update intervals, keep_alive_time is stored as given with no unit
            // conversion, so 30 stays 30.
            long keepAliveTime = msc_config.optLong("keep_alive_time", 0);
            if (keepAliveTime <= 0) {
                return;
            }
            getPrefs().edit().putLong("keep_alive_time", keepAliveTime).apply();
        } catch (JSONException e) {
            MSCLogger.info("NativeChangeHornInterceptor", e);
        }
    }

    @Override
    String getMethodName() {
        return "MSCNative.mockHorn";
    }
}
