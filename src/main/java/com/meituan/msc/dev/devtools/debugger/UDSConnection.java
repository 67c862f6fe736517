/*
 * Carries one DevTools protocol session over a DebugWebSocket bound to a local socket address.
 * connect builds the socket with callbacks that track the open state and parse each incoming JSON
 * message. A message with "id" is a response and one with "method" is an event; the matching
 * DevToolsHandlers entry runs first, then the ConnectionListener. sendRequest records id to
 * method, so handleResponse can post-process the result with the same CommandHandler that
 * transformed the params. Tasks added with addPendingTask run when the target reports
 * Runtime.executionContextCreated; close discards them and closes the socket.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.net.LocalSocketAddress;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.dev.devtools.debugger.DevToolsHandlers.CommandHandler;
import com.meituan.msc.dev.devtools.debugger.DevToolsHandlers.EventHandler;
import com.meituan.msc.dev.devtools.debugger.reporter.DebugTraceReporter;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.http.message.StatusView;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ExceptionUtils;

import java.io.Closeable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过本地socket与调试目标通信的连接
 */
public class UDSConnection implements Closeable {
    /**
     * onResponse and onEvent are called after this connection's own handler for the message has
     * run.
     */
    public interface ConnectionListener {
        void onOpen(UDSConnection connect);

        void onResponse(
                UDSConnection connect, long id, JSONObject result, @Nullable JSONObject error, String sessionId);

        void onClose(UDSConnection connect, String reason);

        void onEvent(UDSConnection connect, String method, JSONObject params, String sessionId);
    }

    private final MSCEngine engine;
    private com.meituan.msc.dev.devtools.websocket.client.DebugWebSocket connection;
    private final String name;
    private final String sessionId;
    private final LocalSocketAddress address;
    private final String debuggerUrl;
    private boolean opened = false;
    private boolean executionContextReady = false;
    /**
     * When false, every incoming message gets this connection's sessionId inserted. When true,
     * listeners get the message's own sessionId, or "" if it has none.
     */
    private final boolean sessionIdRequired;
    /**
     * An entry is removed when its response arrives; a request that never gets a response keeps
     * its entry.
     */
    private final ConcurrentHashMap<Long, String> sentRequests;//id到method的对应关系
    private final HashMap<String, CommandHandler> domainHandlers;//命令到实际执行方法映射
    private final HashMap<String, EventHandler> eventHandlers;
    /**
     * Queued until the execution context exists. close and runPendingTasks clear the list.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final boolean isV8;

    /**
     * id is stored as the session id, so getId and getSessionId return the same value. Each
     * connection builds its own handler maps.
     */
    public UDSConnection(
            @NonNull String id,
            @NonNull String name,
            @NonNull String url,
            @NonNull LocalSocketAddress socketAddress,
            @NonNull MSCEngine engine,
            boolean sessionIdRequired,
            boolean eventEnabled,
            boolean isV8
    ) {
        this.engine = engine;
        this.sessionId = id;
        this.name = name;
        this.debuggerUrl = url;
        this.address = socketAddress;
        this.sessionIdRequired = sessionIdRequired;
        this.sentRequests = new ConcurrentHashMap<>();
        this.domainHandlers = DevToolsHandlers.createCommandHandlers();
        this.eventHandlers = DevToolsHandlers.createEventHandlers(engine, eventEnabled);
        this.isV8 = isV8;
    }

    public void connect(@NonNull ConnectionListener listener) {
        MSCLogger.d(MscIdeTags.buildTag("UDSConnection"), "[UDSConnection@connect] debuggerUrl:", debuggerUrl, ", address:", address.getName(), ", isV8:", isV8);
        connection = new com.meituan.msc.dev.devtools.websocket.client.DebugWebSocket(URI.create(debuggerUrl), address, isV8) {

            @Override
            public void onOpen(StatusView status) {
                MSCLogger.d(MscIdeTags.buildKey("UDSConnection"), "UDSConnection open:" + name);
                opened = true;
                listener.onOpen(UDSConnection.this);
            }

            @Override
            public void onMessage(String message) {
                MSCLogger.i(MscIdeTags.buildIncoming("UDSConnection"), "v8->native UDSConnection:" + name + ",onMessage:" + message);
                try {
                    JSONObject msg = new JSONObject(message);
                    if (!sessionIdRequired) {
                        msg.put("sessionId", getSessionId());
                    }
                    DebugTraceReporter.report("", "uds_client_message", msg);
                    if (msg.has("id")) { // response
                        // The id is read with optInt; a missing or non-numeric id gives 0, which
                        // matches no recorded request.
                        long id = msg.optInt("id", 0);
                        JSONObject error = msg.has("error") ? msg.optJSONObject("error") : null;
                        JSONObject result = msg.has("result") ? msg.optJSONObject("result") : null;

                        handleResponse(id, result);
                        listener.onResponse(UDSConnection.this, id, result, error, msg.optString("sessionId"));
                    } else if (msg.has("method")) { // event
                        String event = msg.optString("method");
                        JSONObject params = msg.optJSONObject("params");

                        handleEvent(event, params);
                        listener.onEvent(UDSConnection.this, event, params, msg.optString("sessionId"));
                    } else {
                        DebugTraceReporter.report("", "uds_message_illegal_arg", msg);
                        // A message with neither id nor method is reported, and the catch below
                        // turns the thrown exception into a log entry.
                        throw new IllegalArgumentException(message); // should not happen
                    }
                } catch (Exception ex) {
                    DebugTraceReporter.report("", "uds_message_exception");
                    MSCLogger.w(MscIdeTags.buildKey("UDSConnection"), "onMessage error:" + ExceptionUtils.getStackTrace(ex));
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                MSCLogger.w(MscIdeTags.buildKey("UDSConnection"), "UDSConnection:" + name + ",onClose:" + code + "-" + reason);
                opened = false;
                executionContextReady = false;
                listener.onClose(UDSConnection.this, code + "-" + reason);
            }

            @Override
            public void onError(Exception ex) {
                MSCLogger.w(MscIdeTags.buildKey("UDSConnection"), "UDSConnection:" + name + ",onError:" + ExceptionUtils.getStackTrace(ex));
            }
        };
        connection.setConnectionLostTimeout(0);
        connection.connect();
    }

    /**
     * An empty method sends and records nothing. The id is recorded before sending, so it stays in
     * sentRequests even when the socket is closed and the text is dropped. If building the JSON
     * fails, the partly built message is still sent.
     */
    public void sendRequest(long id, String method, JSONObject params) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        CommandHandler handler = domainHandlers.get(method);
        sentRequests.put(id, method); // postprocessing sometimes needs the original request
        JSONObject message = new JSONObject();
        try {
            message.put("id", id);
            message.put("method", method);
            message.put("params", handler != null ? handler.transform(this, params) : params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendText(message.toString());
    }

    /**
     * The text is parsed only for trace reporting. If parsing fails it is still sent. While the
     * socket is closed or missing, the message is reported and then dropped, with no queue.
     */
    public void sendText(String message) {
        MSCLogger.d(MscIdeTags.buildOutgoing("UDSConnection"), "native->v8-" + name + ", text:" + message);
        try {
            JSONObject msg = new JSONObject(message);
            if (connection == null || !isOpen()) {
                DebugTraceReporter.report("", "uds_send_stop", msg);
            } else {
                DebugTraceReporter.report("", "uds_client_send", msg);
            }
        } catch (Exception ex) {
            DebugTraceReporter.report("", "uds_send_exception");
            MSCLogger.w(MscIdeTags.buildKey("UDSConnection"), "onMessage error:" + ExceptionUtils.getStackTrace(ex));
        }
        if (connection != null && isOpen()) {
            connection.send(message);
        }
    }

    public String getId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }

    public boolean requiresSessionId() {
        return sessionIdRequired;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * onClose clears both flags, so after a reconnect isReady stays false until a new
     * executionContextCreated event arrives.
     */
    public boolean isReady() {
        return isOpen() && executionContextReady;
    }

    /**
     * For example, the name "main_thread_1" with engine "e" gives "Main Thread (e)"; any other or
     * empty name gives "App Service (e)".
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(name) && name.startsWith("main_thread_")) {
            return String.format("Main Thread (%s)", getEngineName());
        } else {
            return String.format("App Service (%s)", getEngineName());
        }
    }

    public String getEngineName() {
        if (engine != null) {
            return engine.getName();
        }
        return "";
    }

    /**
     * Clearing the tasks means they never run. After connection is set to null, sendText drops
     * every message even though opened is reset only by onClose.
     */
    @Override
    public void close() {
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /**
     * The mapping is removed first, so each id is post-processed at most once. A response without
     * result, such as an error, still removes its entry but skips postProcess.
     */
    private void handleResponse(long id, JSONObject result) throws JSONException {
        String method = sentRequests.remove(id);
        if (TextUtils.isEmpty(method) || result == null) {
            return;
        }

        CommandHandler handler = domainHandlers.get(method);
        if (handler != null) {
            handler.postProcess(this, result);
        }
    }

    /**
     * Events without params are skipped entirely, including the executionContextCreated check.
     */
    private void handleEvent(String eventMethod, JSONObject msg) throws JSONException {
        if (TextUtils.isEmpty(eventMethod) || msg == null) {
            return;
        }

        EventHandler eventHandler = eventHandlers.get(eventMethod);
        if (eventHandler != null) {
            eventHandler.handle(this, msg);
        }

        if (eventMethod.equals("Runtime.executionContextCreated")) {
            executionContextReady = true;
            runPendingTasks();
        }
    }

    /**
     * A runnable already in the list, by equals, is ignored. Tasks added after the context is
     * ready wait for the next executionContextCreated event.
     */
    public void addPendingTask(Runnable runnable) {
        if (runnable != null && !pendingTasks.contains(runnable)) {
            pendingTasks.add(runnable);
        }
    }

    /**
     * Runs on the thread that delivered the event, in insertion order, then empties the list.
     */
    private void runPendingTasks() {
        for (Runnable runnable : pendingTasks) {
            runnable.run();
        }
        pendingTasks.clear();
    }
}
