/*
 * Sends DevTools traffic from the app to the IDE through one DevToolsMessageHandler. CDP replies
 * and events are built as JSON and sent as text inside a sendDebugMessage envelope.
 * Session-control messages are plain objects with only a "type" key added. Every path ends in
 * send(), which hands the text to the session and answers the callback. Failing to build the JSON
 * answers with code -1, and a missing session answers with -2. CDP events from sendRequest are
 * also reported as analytics events when a reporter was given.
 */
package com.meituan.msc.dev.devtools.inspector.rpc;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.dev.devtools.channel.DevToolsMessageHandler;
import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.modules.reporter.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The debugger channel over the DevTools connection to the IDE: CDP replies and events go out in
 * the same envelope the IDE sends them in ({"type":"sendDebugMessage","message":"<cdp json>"}),
 * session control as typed messages (startRemoteDebug, pong, stopRemoteDebug). Each send answers
 * its callback at once.
 */
public class DebuggerBridgeImpl implements DebuggerBridge {

    /**
     * Turns domain results, errors and params into JSONObject through their JsonProperty fields; a
     * JSONObject passed in is used as it is.
     */
    private final JsonConverter jsonConverter;
    private final DevToolsMessageHandler session;
    /**
     * When this is null, CDP events are still sent but are not reported.
     */
    @Nullable
    private final EventReporter reporter;

    public DebuggerBridgeImpl(JsonConverter jsonConverter, DevToolsMessageHandler session, @Nullable EventReporter reporter) {
        this.jsonConverter = jsonConverter;
        this.session = session;
        this.reporter = reporter;
    }

    @Override
    public DevToolsMessageHandler getSession() {
        return session;
    }

    /**
     * Builds a reply for request id. An error, when given, replaces the result entirely, and a
     * null result is sent as {}, so the reply always has "error" or "result". Example: id 7, null
     * result and sessionId "" give {"id":7,"result":{}} with no sessionId key.
     */
    @Override
    public void sendCommand(long id, Object result, @Nullable Object error, @Nullable String sessionId, @Nullable ResultCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("id", id);
            if (error != null) {
                message.put("error", jsonConverter.convert(error, JSONObject.class));
            } else {
                message.put("result", result == null ? new JSONObject() : jsonConverter.convert(result, JSONObject.class));
            }
            if (!TextUtils.isEmpty(sessionId)) {
                message.put("sessionId", sessionId);
            }
        } catch (JSONException e) {
            // Code -1 marks a message that could not be built; nothing is sent to the session.
            answer(callback, false, e.getMessage(), -1);
            return;
        }
        sendDebugMessage(message, callback);
    }

    /**
     * The handshake answer is a "pong" typed message that carries nothing else.
     */
    @Override
    public void connect(@Nullable ResultCallback callback) {
        sendTyped("pong", null, callback);
    }

    /**
     * Sends a CDP event from the app, with method and params and no id. It is reported before it
     * is sent, so the report happens even when send then fails for lack of a session.
     */
    @Override
    public void sendRequest(@NonNull String method, @NonNull Object params, @Nullable String sessionId, @Nullable ResultCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("params", jsonConverter.convert(params, JSONObject.class));
            if (!TextUtils.isEmpty(sessionId)) {
                message.put("sessionId", sessionId);
            }
        } catch (JSONException e) {
            answer(callback, false, e.getMessage(), -1);
            return;
        }
        reportEvent(message);
        sendDebugMessage(message, callback);
    }

    /**
     * The given object itself becomes the startRemoteDebug message, with "type" added to it; null
     * sends only the type.
     */
    @Override
    public void sendMessage(@Nullable JSONObject message, @Nullable ResultCallback callback) {
        sendTyped("startRemoteDebug", message, callback);
    }

    @Override
    public void disconnect(@Nullable ResultCallback callback) {
        sendTyped("stopRemoteDebug", null, callback);
    }

    private void sendDebugMessage(JSONObject cdpMessage, @Nullable ResultCallback callback) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("type", "sendDebugMessage");
            // The CDP message is stored as a string, not as nested JSON, so the IDE receives
            // {"type":"sendDebugMessage","message":"{\"id\":7,...}"}.
            envelope.put("message", cdpMessage.toString());
        } catch (JSONException e) {
            answer(callback, false, e.getMessage(), -1);
            return;
        }
        send(envelope, callback);
    }

    private void sendTyped(String type, @Nullable JSONObject message, @Nullable ResultCallback callback) {
        // "type" is put into the caller's own object, so a caller that reuses it sees the added
        // key; an existing "type" is overwritten.
        JSONObject payload = message != null ? message : new JSONObject();
        try {
            payload.put("type", type);
        } catch (JSONException e) {
            answer(callback, false, e.getMessage(), -1);
            return;
        }
        send(payload, callback);
    }

    private void send(JSONObject payload, @Nullable ResultCallback callback) {
        // Code -2 says there is no session. Code 0 below only means the text was handed to the
        // session, and the sent text comes back as the result message.
        if (session == null) {
            answer(callback, false, "no devtools session", -2);
            return;
        }
        session.onMessage(payload.toString());
        answer(callback, true, payload.toString(), 0);
    }

    private void reportEvent(JSONObject message) {
        if (reporter == null) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("method", message.optString("method", ""));
            event.put("sessionId", message.optString("sessionId", ""));
            // Each event gets a fresh random traceId and the current time. It carries method and
            // sessionId only, with "" where either is absent, and never the params.
            event.put("traceId", UUID.randomUUID().toString());
            event.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // A failure while building the report is dropped, so the CDP message is still sent.
            return;
        }
        reporter.createEvent("msc.ide.debug.cdp.event").put("event", event).report();
    }

    private static void answer(@Nullable ResultCallback callback, boolean success, String message, int code) {
        if (callback != null) {
            // The last ResultInfo argument is null on every path here.
            callback.onResult(new ResultInfo(success, message, code, null));
        }
    }
}
