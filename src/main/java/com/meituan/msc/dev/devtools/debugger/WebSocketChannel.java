/*
 * Forwards DevTools messages from native code to the IDE over an OkHttp WebSocket. A coded message
 * closes the socket with that code and reason and drops the reference, so any message after that
 * is only logged and not sent.
 */
package com.meituan.msc.dev.devtools.debugger;

import com.meituan.msc.dev.devtools.channel.DevToolsMessageHandler;
import com.meituan.msc.modules.reporter.MSCLogger;

import okhttp3.WebSocket;

public class WebSocketChannel implements DevToolsMessageHandler {
    private WebSocket socket;

    public WebSocketChannel(WebSocket socket) {
        this.socket = socket;
    }

    @Override
    public void onMessage(String message) {
        MSCLogger.d("Session::WebSocket", "native->IDE", message);
        if (socket != null) {
            socket.send(message);
        }
    }

    @Override
    public void onCodedMessage(int code, String message) {
        MSCLogger.i("Session::WebSocket", "session close:" + code + "-" + message);
        if (socket != null) {
            socket.close(code, message);
            socket = null;
        }
    }
}
