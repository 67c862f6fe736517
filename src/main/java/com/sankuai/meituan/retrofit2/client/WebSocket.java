/*
 * Declares a web socket the caller can send text on, close or cancel, the Listener that receives
 * its events, and a factory that opens one from a Request.
 */
package com.sankuai.meituan.retrofit2.client;

import com.sankuai.meituan.retrofit2.Request;

/**
 * A web socket made by a WebSocketFactory.
 */
public interface WebSocket {
    boolean send(String text);

    boolean close(int code, String reason);

    void cancel();

    interface Listener {
        void onOpen(WebSocket webSocket);

        void onMessage(WebSocket webSocket, String text);

        void onClosed(WebSocket webSocket, int code, String reason);

        void onFailure(WebSocket webSocket, Throwable t);
    }

    interface WebSocketFactory {
        WebSocket newWebSocket(Request request, Listener listener);
    }
}
