/*
 * Carries Chrome DevTools Protocol traffic between the debugger and a CdpConnection host.
 * sendMessage switches debugging on, starts a single-thread looper and sends a startRemoteDebug
 * message; disconnect switches debugging off, stops the looper and sends stopRemoteDebug.
 * sendRequest and sendCommand wrap CDP events and responses in a sendDebugMessage envelope and put
 * them on one of two queues. The looper sends priority-queue messages before normal ones and keeps
 * at most one of its own sends in flight, unless the debugger has the main thread paused. Each
 * reply or failure from the host is published on the subject returned by messages(), and
 * sendRequest and sendCommand callbacks are told once when a message is queued and again when its
 * send finishes.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.msc.dev.devtools.debugger.support.CommonException;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.debugger.reporter.DebugTraceReporter;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.dev.devtools.channel.DevToolsMessageHandler;
import com.meituan.msc.dev.tools.RetryWithDelay;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ExceptionUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * 收发 debug 调试消息
 */
public class PikeDevToolsClient implements DebuggerBridge {

    private final CdpConnection debugHost;
    private final JsonConverter jsonConverter = new JsonConverter();
    /**
     * Receives one ResultInfo per finished send, success or failure, from both the looper and
     * sendMessage; exposed through messages().
     */
    private final PublishSubject<ResultInfo> eventSubject = PublishSubject.create();// debug 线消息通知
    /**
     * Set by sendMessage and cleared by disconnect; while false, sendRequest and sendCommand
     * answer their callback with a failure and queue nothing.
     */
    private volatile boolean debugEnabled = false;//debug开关
    private final EventReporter reporter;
    private final MSCDebugger environment;
    /**
     * Keyed by CDP request id; each value holds the method name and whether the main thread was
     * paused when trackRequest ran, and sendCommand removes the entry when the matching response
     * goes out.
     */
    private final ConcurrentHashMap<Long, JSONObject> pendingRequests;
    private final BlockingQueue<Pair<JSONObject, ResultCallback>> messageQueue;//普通消息队列
    private final BlockingQueue<Pair<JSONObject, ResultCallback>> priorityQueue;//优先消息队列
    /**
     * Messages whose CDP method is in this set go to priorityQueue, so the looper sends them
     * before anything waiting in messageQueue.
     */
    private final Set<String> priorityMethods = new HashSet<>(Arrays.asList("CSS.enable",
            "CSS.getMatchedStylesForNode",
            "CSS.getComputedStyleForNode",
            "DOM.enable",
            "DOM.getDocument",
            "Runtime.enable",
            "Runtime.evaluate",
            "Runtime.executionContextCreated",
            "Overlay.enable",
            "Debugger.enable",
            "Page.enable",
            "MSCAppData.enable",
            "MSCAppData.getActivePage",
            "MSCAppData.getComponents",
            "Network.enable",
            "Network.responseReceived",
            "Network.requestWillBeSent"));
    /**
     * looperRunning stops a second looper from starting; looperPaused holds queued messages back
     * without discarding them.
     */
    private volatile boolean looperRunning = false;
    private volatile boolean looperPaused = false;
    private volatile ExecutorService looperExecutor;
    /**
     * One permit per message queued across both queues; takeNextMessage blocks on it until
     * something is queued.
     */
    private final Semaphore queuedCount = new Semaphore(0);
    private UDSConnectionManager controller;
    private String ideVersion = "";
    private String ideMachineId = "";
    /**
     * Number of looper sends whose result has not arrived yet; the looper waits while it is 1 or
     * more unless the main thread is paused at a breakpoint.
     */
    private final AtomicInteger inFlightCount = new AtomicInteger(0);

    public PikeDevToolsClient(CdpConnection debugHost, EventReporter reporter, MSCDebugger environment) {
        this.debugHost = debugHost;
        this.reporter = reporter;
        this.environment = environment;
        pendingRequests = new ConcurrentHashMap<>();
        messageQueue = new LinkedBlockingQueue<>();
        priorityQueue = new LinkedBlockingQueue<>();
    }

    public void setController(UDSConnectionManager controller) {
        this.controller = controller;
    }

    public void setIdeVersion(String version) {
        ideVersion = version;
    }

    public void setIdeMachineId(String id) {
        ideMachineId = id;
    }

    @Deprecated
    @Override
    public DevToolsMessageHandler getSession() {
        return null;
    }

    /**
     * 开启远程调试并启动消息循环
     *
     * @param message  CDP 消息体 json
     * @param callback CDP 消息发送结果回调
     */
    @Override
    public void sendMessage(@Nullable JSONObject message, @Nullable final ResultCallback callback) {
        // The flag and the looper are set up before the start message goes out, so requests made
        // right after this call are queued rather than rejected.
        debugEnabled = true;
        startMessageLooper();
        // A null message becomes an empty object; either way its type field is overwritten with
        // startRemoteDebug.
        final JSONObject payload = message != null ? message : new JSONObject();
        try {
            payload.put("type", "startRemoteDebug");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (debugHost != null) {
            // Sent straight to the host rather than through the queues, so it does not wait behind
            // queued messages or count toward inFlightCount; failed sends are retried through
            // RetryWithDelay.
            debugHost.sendCdp(payload)
                    .retryWhen(new RetryWithDelay(2, 1, TimeUnit.SECONDS, true))
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            handleSendSuccess(s, payload, callback);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            handleSendFailure(e, payload, callback);
                        }
                    });
        }
        DebugTraceReporter.trace("", "start", null);
    }

    /**
     * Records the method and the current pause state for this request id so sendCommand can later
     * label the response; params and sessionId are not stored, and a later call with the same id
     * replaces the earlier entry.
     */
    public void trackRequest(long id, @NonNull String method, @Nullable JSONObject params, @Nullable String sessionId) {
        try {
            JSONObject item = new JSONObject();
            item.put("pausedOnMainThread", isPausedOnMainThread());
            item.put("methodName", method);
            pendingRequests.put(id, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 CDP 事件
     *
     * @param method
     * @param params
     * @param sessionId
     * @param callback
     */
    @Override
    public void sendRequest(@NonNull String method, @NonNull Object params, @Nullable String sessionId, @Nullable ResultCallback callback) {
        JSONObject finalParams = jsonConverter.convert(params, JSONObject.class);
        JSONObject message = new JSONObject();
        JSONObject item = new JSONObject();
        try {
            message.put("method", method);
            message.put("params", finalParams);
            message.put("time", System.currentTimeMillis());
            if (!TextUtils.isEmpty(sessionId)) {
                message.put("sessionId", sessionId);
            }
            // Captured at event time and carried to the host in the envelope's extra field.
            item.put("pausedOnMainThread", isPausedOnMainThread());
            message.put("cdpMessageType", "event");
            // Reporting happens before the debugEnabled check, so events are reported even when
            // debugging is off.
            reportCdpEvent(reporter, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!debugEnabled) {//未启动,直接回调接口错误
            notifyCallback(callback, false, message, -3004);
            return;
        }
        // The callback hears success with -3003 as soon as the event is queued, and hears again
        // from the looper when the send finishes.
        notifyCallback(callback, true, message, -3003);
        // For example, Runtime.evaluate goes to the priority queue, while a method not in
        // priorityMethods goes to the normal queue.
        enqueueDebugMessage(message.toString(), item, callback, priorityMethods.contains(method));
    }

    @Override
    public void sendCommand(long id, Object result, @Nullable Object error, @Nullable String sessionId, @Nullable ResultCallback callback) {
        JSONObject finalResult = jsonConverter.convert(result, JSONObject.class);
        JSONObject finalError = jsonConverter.convert(error, JSONObject.class);
        JSONObject message = new JSONObject();
        JSONObject item = new JSONObject();
        String methodName = "";
        try {
            message.put("id", id);
            message.put("result", finalResult);
            message.put("error", finalError);
            if (!TextUtils.isEmpty(sessionId)) {
                message.put("sessionId", sessionId);
            }
            // track request
            if (pendingRequests.containsKey(id)) {
                // For an untracked id, methodName stays empty and item stays an empty object, so
                // the response goes to the normal queue with no pause state; a tracked id supplies
                // the pause state recorded by trackRequest, with methodName removed so extra holds
                // only that flag.
                item = pendingRequests.remove(id);
                methodName = (String) item.remove("methodName");
            }
            message.put("method", methodName);
            message.put("cdpMessageType", "response");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When disabled the callback gets a failure with -3002 and nothing is queued; otherwise it
        // gets success with -3001 now and a second result once the looper sends the message.
        if (!debugEnabled) {
            notifyCallback(callback, false, message, -3002);
            return;
        }
        notifyCallback(callback, true, message, -3001);
        enqueueDebugMessage(message.toString(), item, callback, priorityMethods.contains(methodName));
    }

    /**
     * Hands the callback a copy of the message, made by round-tripping through a string, with
     * queueCount set to the combined size of both queues before this message is added; for
     * example, 2 normal and 1 priority waiting gives 3. The original message stays unchanged for
     * enqueueDebugMessage.
     */
    private void notifyCallback(@Nullable ResultCallback callback, boolean result, JSONObject message, int code) {
        try {
            if (callback != null) {
                JSONObject queueMessage = new JSONObject(message.toString());
                queueMessage.put("queueCount", messageQueue.size() + priorityQueue.size());
                callback.onResult(new ResultInfo(result, queueMessage.toString(), code, null));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭远程调试并停止消息循环
     */
    @Override
    public void disconnect(@Nullable final ResultCallback callback) {
        // Cleared before the looper stops, so sendRequest and sendCommand reject new messages from
        // here on; messages already queued are not discarded, and a looper started by a later
        // sendMessage picks them up.
        debugEnabled = false;
        stopLooper();
        final JSONObject payload = new JSONObject();
        try {
            payload.put("type", "stopRemoteDebug");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (debugHost != null) {
            // Unlike the start message this one is not retried; the 2-second timeout makes the
            // failure callback fire if the host does not answer, and both outcomes report code 0.
            debugHost.sendCdp(payload)
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (callback != null) {
                                callback.onResult(new ResultInfo(true, s, 0, null));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (callback != null) {
                                callback.onResult(new ResultInfo(false, null, 0, null));
                            }
                        }
                    });
        }
        DebugTraceReporter.trace("", "stop", null);
    }

    /**
     * @param openType 打开类型
     * @param path     路由
     */
    public void pushPage(String openType, String path) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "onAppRoute");
            message.put("openType", openType);
            message.put("pagePath", path);
            message.put("renderType", DevToolsUtils.getRenderType(environment.getRuntime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Queued as priority without the sendDebugMessage envelope or a callback, and regardless
        // of debugEnabled.
        enqueue(message, null, true);
        // Without a controller the route is still queued, but the connection is not reopened and
        // DevTools is not told that the document changed.
        if (controller == null) {
            MSCLogger.e("[MSCDebugger@pushPage]", "uds null");
            return;
        }
        // Reopen first, then tell DevTools the DOM changed, then start the web view.
        controller.reopen();
        notifyDocumentUpdated();
        controller.startWebView();
    }

    /**
     * 通知 DevTools DOM 已更新
     */
    private void notifyDocumentUpdated() {
        if (controller == null) return;
        // Sent through the controller's event sink rather than this instance, with an empty params
        // object and an empty session id.
        DebuggerBridge bridge = controller.getEventSink();
        if (bridge == null) return;
        bridge.sendRequest("DOM.documentUpdated", new JSONObject(), "", DebugTraceReporter.traceCallback);
    }

    @Override
    public void connect(@Nullable ResultCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "pong");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pong goes through the normal queue, so the callback runs only after the looper has
        // sent it.
        enqueue(message, callback, false);
    }

    public Observable<ResultInfo> messages() {
        return eventSubject.asObservable();
    }

    /**
     * Logs only on a real change of state; the looper rechecks the flag on every pass, so queued
     * messages wait until resumeMessageLooper.
     */
    public void pauseMessageLooper() {
        if (!looperPaused) {
            MSCLogger.d(MscIdeTags.tag("PikeDevToolsClient"), "pause message looper");
        }
        looperPaused = true;
    }

    public void resumeMessageLooper() {
        if (looperPaused) {
            MSCLogger.d(MscIdeTags.tag("PikeDevToolsClient"), "resume message looper");
        }
        looperPaused = false;
    }

    /**
     * Wraps a serialized CDP message in a sendDebugMessage envelope carrying item as extra, plus
     * the IDE version and machine id set earlier; needLimitFlow picks the priority queue.
     */
    private void enqueueDebugMessage(String message, JSONObject item, @Nullable ResultCallback callback, boolean needLimitFlow) {
        JSONObject info = new JSONObject();
        try {
            info.put("type", "sendDebugMessage");
            info.put("message", message);//打印出来是转义 json 字符串
            info.put("extra", item);
            info.put("ideVersion", ideVersion);
            info.put("ideMachineId", DebugTraceReporter.normalizeMachineId(ideMachineId));
            info.put("osName", "Android");
            info.put("mscDebugSDKVersion", "10.5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enqueue(info, callback, needLimitFlow);
    }

    /**
     * Each add is matched by exactly one release after it, so permits never outnumber queued
     * messages and a looper woken by a permit always finds a message to poll.
     */
    private void enqueue(JSONObject message, ResultCallback callback, boolean priority) {
        if (priority) {
            priorityQueue.add(Pair.create(message, callback));
        } else {
            messageQueue.add(Pair.create(message, callback));
        }
        queuedCount.release();
    }

    /**
     * Reports a msc.ide.debug.cdp.event for a CDP message with a fresh random traceId on each call
     * and empty strings for a missing method or sessionId; a null reporter or message reports
     * nothing.
     */
    public static void reportCdpEvent(EventReporter eventReporter, JSONObject message) {
        if (eventReporter != null && message != null) {
            JSONObject event = new JSONObject();
            try {
                event.put("method", message.optString("method", ""));
                event.put("sessionId", message.optString("sessionId", ""));
                event.put("traceId", UUID.randomUUID().toString());
                event.put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            eventReporter.createEvent("msc.ide.debug.cdp.event")
                    .put("event", event)
                    .report();
        }
    }

    private void startMessageLooper() {
        // A second start while running only logs, so repeated sendMessage calls share one looper.
        if (looperRunning) {
            MSCLogger.e(MscIdeTags.warnTag("PikeDevToolsClient"), "already start looper");
            return;
        }
        looperRunning = true;
        // Remembered so the loop can tell whether it still belongs to the current start; once
        // stopLooper clears the field, or a later start replaces it, this loop ends.
        final ExecutorService executor = Jarvis.newSingleThreadExecutor("cdp-msg-looper");
        looperExecutor = executor;
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        while (looperRunning && looperExecutor == executor) {
                            // 同一时刻只发送一条消息，主线程被断点暂停时不受此限制
                            if (debugHost != null && !looperPaused &&
                                    (inFlightCount.get() < 1 || isPausedOnMainThread())) {
                                // Blocks until a message is queued; when stopLooper interrupts the
                                // thread, this returns null and the loop condition then ends the
                                // run.
                                final Pair<JSONObject, ResultCallback> pair =
                                        takeNextMessage();
                                if (pair != null && pair.first != null && debugHost != null) {
                                    // Counted before the send and uncounted in both result
                                    // handlers, so a count of 1 blocks the next pass until success
                                    // or failure brings it back to 0.
                                    inFlightCount.incrementAndGet();
                                    final ResultCallback callback = pair.second;
                                    DebugTraceReporter.trace("", "send_all", pair.first);
                                    debugHost.sendCdp(pair.first)
                                            .retryWhen(new RetryWithDelay(2, 1, TimeUnit.SECONDS, true))
                                            .subscribe(new Action1<String>() {
                                                @Override
                                                public void call(String s) {
                                                    inFlightCount.decrementAndGet();
                                                    handleSendSuccess(s, pair.first, callback);
                                                    DebugTraceReporter.trace("", "send_all_success", pair.first);
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable e) {
                                                    inFlightCount.decrementAndGet();
                                                    handleSendFailure(e, pair.first, callback);
                                                    DebugTraceReporter.trace("", "send_all_fail", pair.first);
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns null when interrupted while waiting, which is how shutdownNow ends the looper.
     */
    private Pair<JSONObject, ResultCallback> takeNextMessage() {
        try {
            // Waits until any message is queued; a waiting priority message always wins.
            queuedCount.acquire();
            Pair<JSONObject, ResultCallback> pair = priorityQueue.poll();
            return pair != null ? pair : messageQueue.poll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Subscribers get the host's reply, while the callback gets the message that was sent, with
     * code -3006.
     */
    private void handleSendSuccess(String response, JSONObject message, ResultCallback callback) {
        ResultInfo info = new ResultInfo(true, response, 0, null);
        eventSubject.onNext(info);
        if (callback != null) {
            callback.onResult(new ResultInfo(true, message.toString(), -3006, null));
        }
    }

    /**
     * Subscribers get the CommonException code and message, or -9999 with the stack trace for any
     * other error; in both cases the callback gets the sent message with -3005.
     */
    private void handleSendFailure(Throwable e, JSONObject message, ResultCallback callback) {
        if (e instanceof CommonException) {
            CommonException exception = (CommonException) e;
            ResultInfo info = new ResultInfo(false, null, exception.getCode(), exception.getMessage());
            eventSubject.onNext(info);
            if (callback != null) {
                callback.onResult(new ResultInfo(false, message.toString(), -3005, exception.getMessage()));
            }
        } else {
            ResultInfo info = new ResultInfo(false, null, -9999, ExceptionUtils.getStackTrace(e));
            eventSubject.onNext(info);
            if (callback != null) {
                callback.onResult(new ResultInfo(false, message.toString(), -3005, ExceptionUtils.getStackTrace(e)));
            }
        }
    }

    /**
     * Without a controller the main thread never counts as paused, so the one-in-flight limit
     * always applies.
     */
    private boolean isPausedOnMainThread() {
        return controller != null ? controller.isDebuggerPaused() : false;
    }

    /**
     * 停止消息循环
     */
    private void stopLooper() {
        // Clearing looperRunning and looperExecutor ends the loop at its next check, and
        // shutdownNow interrupts a thread blocked in takeNextMessage so that the check is reached.
        looperRunning = false;
        ExecutorService executor = looperExecutor;
        looperExecutor = null;
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
