/*
 * A static logger for the IDE debugging trace. The session id, IDE version and agent are set
 * through setters and read again on every line by prefix, so lines written before a setter runs
 * show null, or enabled=false. Each report, reportMessage and trace call writes one info line
 * through MSCLogger under the tagged DebugTrace key. The ResultCallback constants log only failed
 * results, under their own type with "_fail" added.
 */
package com.meituan.msc.dev.devtools.debugger.reporter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.modules.devtools.DevToolsAgent;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONObject;

/**
 * The trace of a remote debugging session: what the IDE sent and how each message was handled or
 * answered, tagged with the session id and the IDE version so one session's trace reads as one.
 */
public class DebugTraceReporter {

    private static final String TAG = "DebugTrace";

    /**
     * There is no synchronisation beyond volatile. A line written while a session changes may mix
     * the old and new session values.
     */
    @Nullable
    private static volatile DevToolsAgent debugger;
    @Nullable
    private static volatile String ideVersion;
    @Nullable
    private static volatile String debugSessionId;

    public static final DebuggerBridge.ResultCallback DEFAULT_CALLBACK = callback("send");
    public static final DebuggerBridge.ResultCallback RESPONSE = callback("response");
    public static final DebuggerBridge.ResultCallback EVENT = callback("event");
    public static final DebuggerBridge.ResultCallback WEB_VIEW_RESPONSE = callback("webview_response");
    public static final DebuggerBridge.ResultCallback WEB_VIEW_EVENT = callback("webview_event");
    public static final DebuggerBridge.ResultCallback responseTrace = callback("native_response");
    public static final DebuggerBridge.ResultCallback eventTrace = callback("native_event");
    public static final DebuggerBridge.ResultCallback traceCallback = callback("trace");

    /**
     * A null or successful result is ignored. A failure logs "code message detail" under the type
     * plus "_fail", so a failure on RESPONSE logs as "response_fail".
     */
    private static DebuggerBridge.ResultCallback callback(final String type) {
        return new DebuggerBridge.ResultCallback() {
            @Override
            public void onResult(DebuggerBridge.ResultInfo resultInfo) {
                if (resultInfo == null || resultInfo.success) {
                    return;
                }
                report(resultInfo.code + " " + resultInfo.message + " " + resultInfo.detail, type + "_fail");
            }
        };
    }

    public static void setDebugger(@Nullable DevToolsAgent agent) {
        debugger = agent;
    }

    public static void setIdeVersion(@Nullable String version) {
        ideVersion = version;
    }

    public static void setDebugSessionId(@Nullable String sessionId) {
        debugSessionId = sessionId;
    }

    public static void report(String message, String type) {
        MSCLogger.info(MscIdeTags.buildKey(TAG), prefix(type) + message);
    }

    public static void report(String message, String type, @Nullable JSONObject payload) {
        reportMessage(message, type, payload);
    }

    public static void reportMessage(String message, String type, @Nullable JSONObject payload) {
        // optString returns "" for a missing key, so a payload without a method or id still prints
        // "method= id=".
        String method = payload == null ? "" : payload.optString("method");
        String id = payload == null ? "" : payload.optString("id");
        // The message is appended after the id only when it is non-empty, so a line never ends in
        // a stray space.
        MSCLogger.info(MscIdeTags.buildKey(TAG), prefix(type) + "method=" + method + " id=" + id + (TextUtils.isEmpty(message) ? "" : " " + message));
    }

    public static void trace(String message, String type, @Nullable Object data) {
        MSCLogger.info(MscIdeTags.buildKey(TAG), prefix(type) + message + (data == null ? "" : " " + data));
    }

    /**
     * The IDE machine id as reported: trimmed and lower case; empty when there is none.
     */
    public static String normalizeMachineId(@Nullable String machineId) {
        // Example: " AbC12 " becomes "abc12". A null id becomes "", so callers can compare or tag
        // it without a null check.
        return machineId == null ? "" : machineId.trim().toLowerCase();
    }

    private static String prefix(String type) {
        DevToolsAgent agent = debugger;
        // Before any setter runs, the prefix for type "send" reads "[send] session=null ide=null
        // enabled=false " and ends in a space so the message follows directly.
        return "[" + type + "] session=" + debugSessionId + " ide=" + ideVersion + " enabled="
                + (agent != null && agent.isEnabled()) + " ";
    }
}
