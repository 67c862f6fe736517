/*
 * Handles System.close by closing the WebSocket and telling AutomatorManager to clear its socket;
 * no reply message is sent.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.dev.automator.AutomatorManager;
import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

public class SystemCloseInterceptor extends SimpleInterceptor {
    private final AutomatorManager host;

    public SystemCloseInterceptor(@NonNull AutomatorManager automatorManager) {
        this.host = automatorManager;
    }

    @Override
    String getMethodName() {
        return "System.close";
    }

    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        FormatLogger.log(bean.toString());
        // 1000 is the WebSocket normal-closure status code, and the reason string repeats the
        // method name.
        webSocket.close(1000, "System.close");
        host.clearSocket();
        MSCLogger.error("SystemCloseInterceptor", bean.toString());
        return true;
    }
}
