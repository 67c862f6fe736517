/*
 * Removes the four preference keys that MockHornInterceptor may write and replies with success;
 * keys that were never written stay absent.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

public class RestoreMockHornInterceptor extends BaseInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        // Each removal is its own edit and apply, so the keys are cleared in four separate writes
        // rather than one.
        getPrefs().edit().remove("batch_check_update_time_interval").apply();
        getPrefs().edit().remove("keep_alive_time").apply();
        getPrefs().edit().remove("background_check_update_time_interval").apply();
        getPrefs().edit().remove("enablePreload").apply();
        sendSuccess(webSocket, bean);
        MSCLogger.info("NativeRestoreHornInterceptor", "restoreMockHorn success");
        return true;
    }

    @Override
    String getMethodName() {
        return "MSCNative.restoreMockHorn";
    }
}
