package com.facebook.react.devsupport;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * React Native stand-in (outside code): the websocket to the JS debugger proxy. connect opens it
 * and reports to the callback once the proxy answers (or fails).
 */
public class JSDebuggerWebSocketClient extends WebSocketListener {

    public interface JSDebuggerCallback {
        void onSuccess(String response);

        void onFailure(Throwable cause);
    }

    private OkHttpClient mHttpClient;
    private WebSocket mWebSocket;
    private JSDebuggerCallback mConnectCallback;

    public void connect(String url, JSDebuggerCallback callback) {
        if (mHttpClient != null) {
            throw new IllegalStateException("JSDebuggerWebSocketClient is already initialized.");
        }
        mConnectCallback = callback;
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.MINUTES)
                .build();
        mHttpClient.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    public void closeQuietly() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, "End of session");
            mWebSocket = null;
        }
    }

    /**
     * No request is sent and every incoming message is ignored here, whereas React Native's client
     * also prepares the runtime, loads bundles and runs calls over this socket.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        mWebSocket = webSocket;
        JSDebuggerCallback callback = mConnectCallback;
        mConnectCallback = null;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        mWebSocket = null;
        JSDebuggerCallback callback = mConnectCallback;
        mConnectCallback = null;
        if (callback != null) {
            callback.onFailure(t);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        mWebSocket = null;
    }
}
