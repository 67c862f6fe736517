/*
 * Contract for automator message handlers: matchesName picks the handler by method name, and
 * handle processes the message and replies over the socket.
 */
package com.meituan.msc.dev.automator.interceptor;

import android.support.annotation.NonNull;

import com.meituan.msc.dev.automator.WebSocketMessageBean;

import okhttp3.WebSocket;

public interface Interceptor {
    boolean matchesName(@NonNull String str);

    boolean handle(@NonNull WebSocket webSocket, @NonNull WebSocketMessageBean bean, @NonNull String message);
}
