/*
 * Opens web sockets for the page and keeps the open ones in a map keyed by task id, numbered from
 * 1 in order of connect calls. Each socket's listener turns its events into page events carrying
 * that id, and drops the socket from the map on close or failure; sendSocketMessage and
 * closeSocket look the id up in the map. The pending set and the map change together under the
 * map's lock, which covers a socket that closes before connectSocket has stored it.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetCall;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.client.WebSocket;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * The page's web socket API over the kernel's socket client: connectSocket opens one and answers
 * its task id; the socket's open, message, close and error reach the page as the events
 * onSocketOpen, onSocketMessage, onSocketClose and onSocketError; sendSocketMessage and
 * closeSocket act on a task id.
 */
public class WebSocketApi implements IMsiApi {
    static final int ERROR_NOT_READY = 10001;
    static final int ERROR_NO_SOCKET = 10003;

    /**
     * A concurrent map, so sendSocketMessage and closeSocket can read and remove without taking
     * its lock.
     */
    private final Map<Integer, WebSocket> sockets = new ConcurrentHashMap<>();
    /**
     * Ids whose connectSocket has not yet stored a socket; this HashSet is only touched while
     * holding the sockets lock.
     */
    private final Set<Integer> pending = new HashSet<>();
    private final AtomicInteger taskIds = new AtomicInteger();
    private volatile boolean init;
    private String userAgent;
    private String baseUrl;

    public boolean isInit() {
        return init;
    }

    public synchronized void init(String userAgent, String baseUrl) {
        this.userAgent = userAgent;
        this.baseUrl = baseUrl;
        this.init = true;
    }

    public static class ConnectParam {
        public String url;
        public Map<String, String> header;
    }

    public static class TaskParam {
        public int taskId;
        public String data;
        public int code = 1000;
        public String reason;
    }

    public static class TaskResponse {
        public int taskId;
    }

    @MsiApiMethod(name = "connectSocket", request = ConnectParam.class, response = TaskResponse.class)
    public void connectSocket(ConnectParam param, final ApiContext apiContext) {
        List<INetFactory> factories = ServiceLoader.getServices(INetFactory.class, "kernel");
        // Fails when init has not run, no INetFactory is registered under "kernel", or there is no
        // URL.
        if (!init || factories == null || factories.isEmpty() || param.url == null) {
            apiContext.error("web socket api is not ready", ApiResultSender.failure(ERROR_NOT_READY));
            return;
        }
        // The NetCall's inject adds nothing to the client builder, so the factory's client is used
        // as it is.
        WebSocket.WebSocketFactory factory = factories.get(0).createCall(new NetCall() {
            @Override
            public void inject(OkHttpClient.Builder builder) {
            }
        });
        final int taskId = taskIds.incrementAndGet();
        synchronized (sockets) {
            // The id is marked pending before the socket exists, so a close or failure that
            // arrives during newWebSocket can cancel the later store.
            pending.add(taskId);
        }
        Request.Builder request = new Request.Builder().url(param.url);
        // Set before the page's headers, so a User-Agent in param.header replaces it.
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        if (param.header != null) {
            for (Map.Entry<String, String> entry : param.header.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
        WebSocket socket = factory.newWebSocket(request.build(), new WebSocket.Listener() {
            @Override
            public void onOpen(WebSocket webSocket) {
                dispatch(apiContext, "onSocketOpen", taskId, null);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                dispatch(apiContext, "onSocketMessage", taskId, text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // The id is forgotten before the event goes out, so a page reacting to the close
                // finds the id already gone.
                forget(taskId);
                dispatch(apiContext, "onSocketClose", taskId, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t) {
                forget(taskId);
                dispatch(apiContext, "onSocketError", taskId, String.valueOf(t.getMessage()));
            }
        });
        synchronized (sockets) {
            // Stored only while still pending: if forget has already run, the dead socket is never
            // put in the map and sends to its id fail at once.
            if (pending.remove(taskId)) {
                sockets.put(taskId, socket);
            }
        }
        TaskResponse response = new TaskResponse();
        response.taskId = taskId;
        // The id is answered even when the socket has already failed; the page then learns of it
        // through onSocketError.
        apiContext.success(response);
    }

    @MsiApiMethod(name = "sendSocketMessage", request = TaskParam.class)
    public void sendSocketMessage(TaskParam param, ApiContext apiContext) {
        WebSocket socket = sockets.get(param.taskId);
        // Null data is sent as empty text, and a send the socket refuses is reported as no open
        // socket.
        if (socket == null || !socket.send(param.data == null ? "" : param.data)) {
            apiContext.error("no open socket " + param.taskId, ApiResultSender.failure(ERROR_NO_SOCKET));
            return;
        }
        apiContext.success(null);
    }

    @MsiApiMethod(name = "closeSocket", request = TaskParam.class)
    public void closeSocket(TaskParam param, ApiContext apiContext) {
        // The socket is removed before closing, so a second closeSocket for the same id gets the
        // error even if onClosed has not run yet.
        WebSocket socket = sockets.remove(param.taskId);
        if (socket == null) {
            apiContext.error("no open socket " + param.taskId, ApiResultSender.failure(ERROR_NO_SOCKET));
            return;
        }
        // The code defaults to 1000, the normal-closure code of RFC 6455, when the page gives
        // none.
        socket.close(param.code, param.reason);
        apiContext.success(null);
    }

    private void forget(int taskId) {
        synchronized (sockets) {
            pending.remove(taskId);
            sockets.remove(taskId);
        }
    }

    /**
     * The payload always carries the task id and carries data only when it is non-null, so open
     * events have none and close events carry the reason but not the code. Events are dropped when
     * the context has no dispatcher.
     */
    private static void dispatch(ApiContext apiContext, String event, int taskId, String data) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("taskId", taskId);
        if (data != null) {
            payload.put("data", data);
        }
        if (apiContext.getEventDispatcher() != null) {
            apiContext.getEventDispatcher().dispatchEvent(event, payload);
        }
    }
}
