/*
 * Answers System.ping by sending the received text back unchanged, so the reply is byte for byte
 * the ping message itself.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.WebSocketMessageBean;

import okhttp3.WebSocket;

public class SystemPingInterceptor extends SimpleInterceptor {
    @Override
    public boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String text) {
        webSocket.send(text);
        return true;
    }

    @Override
    String getMethodName() {
        return "System.ping";
    }
}
