/*
 * Throttles outgoing requests so that up to a configured number are in flight at once, further
 * ones wait in a bounded pending queue, and any beyond that fail at once. Every read or change of
 * the queues and the config is posted to the worker thread instead of running on the caller's
 * thread. Each finished request frees a slot and pulls in the next pending one. init must supply
 * the raw client before sending, and callers' callbacks are always invoked through the main-thread
 * poster.
 */
package com.dianping.sdk.pike.service;

import android.support.annotation.NonNull;

import com.dianping.sdk.pike.Callback;
import com.dianping.sdk.pike.model.SendConfig;
import com.dianping.sdk.pike.packet.RequestPacket;
import com.dianping.sdk.pike.util.WorkerThread;

import java.util.LinkedList;
import java.util.Queue;

public class RequestSender {
    private String appKey;
    /**
     * Set once: only the first non-null config passed to setSendConfig is kept, and later ones are
     * ignored.
     */
    private boolean configured;
    private SendConfig sendConfig = new SendConfig();

    private RawClient rawClient;

    private Queue<QueuedRequest> inFlightQueue = new LinkedList<>();
    private Queue<QueuedRequest> pendingQueue = new LinkedList<>();

    public RequestSender() {
    }

    public void init(String appKey, RawClient rawClient) {
        this.appKey = appKey;
        this.rawClient = rawClient;
    }

    public void setSendConfig(final SendConfig config) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (!configured && config != null) {
                    configured = true;
                    sendConfig = config;
                }
            }
        });
    }

    public void send(@NonNull final RequestPacket request, final long timeout, final boolean needAck, final Callback callback) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                QueuedRequest queued = new QueuedRequest(request, timeout, needAck, callback);

                boolean dispatch = false;
                // Example: with a max in-flight count of 2 and a cache count of 3, requests 1 and
                // 2 dispatch, requests 3 to 5 wait, and the sixth fails with -62.
                if (inFlightQueue.size() < sendConfig.getMaxInFlightCount()) {
                    inFlightQueue.offer(queued);
                    dispatch = true;
                } else if (pendingQueue.size() < sendConfig.getMaxCacheCount()) {
                    pendingQueue.offer(queued);
                } else {
                    MainThreadPoster.getInstance().notifyFailed(queued.callback, -62, "send cache queue size limit");
                    return;
                }

                if (dispatch) {
                    // send it
                    dispatch(queued);
                }
            }
        });
    }

    private void dispatch(@NonNull final QueuedRequest queued) {
        if (rawClient != null) {
            // A zero or negative timeout falls back to the config timeout, and the ack timeout is
            // 0 when no ack is needed.
            rawClient.send(queued.request, queued.timeout > 0 ? queued.timeout : sendConfig.getTimeout(), queued.needAck ? sendConfig.getAckTimeout() : 0, new Callback() {
                @Override
                public void onSuccess(String message) {
                    // The slot is freed before the caller hears the result; onRequestDone reposts
                    // to the worker so the queues are only touched there.
                    onRequestDone(queued);

                    MainThreadPoster.getInstance().notifySuccess(queued.callback, message);
                }

                @Override
                public void onFailed(int code, String message) {
                    onRequestDone(queued);

                    MainThreadPoster.getInstance().notifyFailed(queued.callback, code, message);
                }
            });
        } else {
            // Without a raw client the request still leaves the in-flight queue, so pending
            // requests are not left stuck behind it.
            onRequestDone(queued);

            MainThreadPoster.getInstance().notifyFailed(queued.callback, -65, "raw client is null");
        }
    }

    private void onRequestDone(final QueuedRequest queued) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                /**
                 * 删除inflight缓存
                 */
                inFlightQueue.remove(queued);

                // Removal uses object identity, since QueuedRequest does not override equals, and
                // each completion then promotes at most one pending request.
                if (inFlightQueue.size() < sendConfig.getMaxInFlightCount()) {
                    QueuedRequest request = pendingQueue.poll();
                    if (request != null) {
                        inFlightQueue.offer(request);
                        dispatch(request);
                    }
                }
            }
        });
    }

    private void runOnWorker(Runnable runnable) {
        WorkerThread.getInstance().post(runnable);
    }

    /**
     * Holds a request with its own timeout, ack flag and callback from the moment it is queued
     * until it completes.
     */
    private static class QueuedRequest {
        public RequestPacket request;
        public long timeout;
        public Callback callback;

        public boolean needAck;

        public QueuedRequest(RequestPacket request, long timeout, boolean needAck, Callback callback) {
            this.request = request;
            this.timeout = timeout;
            this.callback = callback;
            this.needAck = needAck;
        }
    }
}
