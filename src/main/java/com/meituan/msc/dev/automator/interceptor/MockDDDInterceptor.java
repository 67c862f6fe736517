/*
 * Turns on update mocking, stores the raw incoming message under the mockDDD preference key, and
 * then replies with an empty success result.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager;

import okhttp3.WebSocket;

public class MockDDDInterceptor extends BaseInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        UpdateManager.setMockEnabled(true);
        // The whole message text is stored unparsed; RestoreMockDDDInterceptor later parses it
        // back to drop single apps.
        getPrefs().edit().putString("mockDDD", text).apply();
        sendSuccess(webSocket, bean);
        MSCLogger.info("NativeMockDDDInterceptor", "mockDDD success");
        return true;
    }

    @Override
    String getMethodName() {
        return "MSCNative.mockDDD";
    }
}
