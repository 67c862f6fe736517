/*
 * Contract for a debugger link to the IDE: connect, send commands, requests or raw JSON messages,
 * and disconnect. Each operation reports its outcome asynchronously through an optional
 * ResultCallback, which receives a ResultInfo. getSession exposes the DevToolsMessageHandler
 * behind the link.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.dev.devtools.channel.DevToolsMessageHandler;

import org.json.JSONObject;

public interface DebuggerBridge {

    DevToolsMessageHandler getSession();

    void sendCommand(long id, Object method, @Nullable Object params, @Nullable String traceId, @Nullable ResultCallback callback);

    void connect(@Nullable ResultCallback callback);

    void sendRequest(@NonNull String method, @NonNull Object params, @Nullable String traceId, @Nullable ResultCallback callback);

    void sendMessage(@Nullable JSONObject message, @Nullable ResultCallback callback);

    void disconnect(@Nullable ResultCallback callback);

    interface ResultCallback {

        void onResult(ResultInfo resultInfo);
    }

    /**
     * Immutable outcome of one bridge operation: a success flag, a message, a numeric code and a
     * detail string, all set once in the constructor.
     */
    class ResultInfo {

        public final boolean success;
        public final String message;
        public final int code;
        public final String detail;

        public ResultInfo(boolean success, String message, int code, String detail) {
            this.success = success;
            this.message = message;
            this.code = code;
            this.detail = detail;
        }

    }
}
