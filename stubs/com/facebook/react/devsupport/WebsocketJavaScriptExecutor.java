package com.facebook.react.devsupport;

/**
 * React Native stand-in (outside code): runs the JS of a remotely debugged instance through the
 * debugger proxy's websocket.
 */
public class WebsocketJavaScriptExecutor {

    public interface JSExecutorConnectCallback {
        void onSuccess();

        void onFailure(Throwable cause);
    }

    private JSDebuggerWebSocketClient mWebSocketClient;

    /**
     * Success is reported as soon as the socket opens, whereas React Native also prepares the
     * runtime first and retries a failed connect.
     */
    public void connect(String webSocketServerUrl, final JSExecutorConnectCallback callback) {
        mWebSocketClient = new JSDebuggerWebSocketClient();
        mWebSocketClient.connect(webSocketServerUrl, new JSDebuggerWebSocketClient.JSDebuggerCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable cause) {
                callback.onFailure(cause);
            }
        });
    }

    public void close() {
        if (mWebSocketClient != null) {
            mWebSocketClient.closeQuietly();
        }
    }
}
