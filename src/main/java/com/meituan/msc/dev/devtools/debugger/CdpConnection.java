/*
 * Turns a PikeClient into a two-way CDP channel. On the outgoing side, sendCdp merges the fixed
 * extraParams into a JSON payload, wraps the JSON text in a BizMessageRequest aliased with the
 * device UUID, and emits the transport's reply string through an RxJava Observable. On the
 * incoming side, each message in a received batch is decoded to a string and fanned out to every
 * registered CdpListener. Sending is lazy and repeats: nothing goes out until the Observable is
 * subscribed, and every subscription sends again. After close() nulls the client, new
 * subscriptions fail with IllegalStateException.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.support.annotation.NonNull;

import com.dianping.sdk.pike.Callback;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeMessageListener;
import com.meituan.msc.dev.devtools.debugger.support.CommonException;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ExceptionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CdpConnection implements PikeMessageListener {

    private PikeClient client;
    private final Map<String, Object> extraParams;
    private final Map<String, String> headers;

    /**
     * Set semantics: adding the same listener twice still delivers each message to it once.
     */
    private final HashSet<CdpListener> listeners = new HashSet<>();

    public CdpConnection(@NonNull PikeClient client, Map<String, Object> extraParams, Map<String, String> headers) {
        this.client = client;
        this.extraParams = extraParams;
        this.headers = headers;
        this.client.a(this);
    }

    /**
     * The payload passed in is changed in place by the merge below. Errors reach the subscriber as
     * IllegalArgumentException for a null payload, IllegalStateException after close(), or
     * CommonException carrying the transport's error code and message.
     */
    public Observable<String> sendCdp(final JSONObject payload) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // A subscriber that has already unsubscribed gets nothing, and no request is sent.
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                if (payload == null) {
                    subscriber.onError(new IllegalArgumentException("cdp payload is null"));
                    return;
                }
                if (client == null) {
                    subscriber.onError(new IllegalStateException("pikeClient is null"));
                    return;
                }

                // Extra params overwrite payload keys with the same name. The try wraps the whole
                // loop, so one put that throws (JSONObject rejects NaN or infinite numbers) skips
                // the remaining entries. The send still goes ahead.
                if (extraParams != null) {
                    try {
                        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                            payload.put(entry.getKey(), entry.getValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                com.dianping.sdk.pike.d.BizMessageRequest pikeRequest = new com.dianping.sdk.pike.d.BizMessageRequest();
                // getBytes() encodes with the platform default charset. Incoming content is
                // decoded the same way in onMessageReceived.
                pikeRequest.setContent(payload.toString().getBytes());
                pikeRequest.setAlias(MSCEnvHelper.getEnvInfo().getUUID());
                // 15 * 1000L = 15000 ms, so the request times out after 15 seconds.
                pikeRequest.setTimeout(15 * 1000L);

                // The filter is a substring test on the whole JSON text, not on the method. For
                // example, a payload whose text contains "mapping" also holds "ping" and is not
                // logged.
                String payloadString = payload.toString();
                // heartbeat and status messages are not logged
                if (!(payloadString.contains("ping")
                        || payloadString.contains("pong")
                        || payloadString.contains("connectionStatusResult"))) {
                    MSCLogger.info(MscIdeTags.buildIncoming("CDPConnection"), "native->IDE:" + payload);
                }
                
                client.a(pikeRequest, new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply arrives later, so unsubscription is checked again. A reply
                        // that comes after unsubscribe is dropped.
                        if (subscriber == null || subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        if (subscriber == null || subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onError(new CommonException(errorCode, errMsg));
                    }
                });
            }
        });
    }

    /**
     * Safe to call twice. The null check makes the second call a no-op.
     */
    public void close() {
        if (client != null) {
            client.stop();
            client = null;
        }
    }

    @Override
    public void onMessageReceived(List<PikeMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        for (PikeMessage pikeMessage : msgs) {
            try {
                // Any exception here, including one thrown inside a listener's onMessage, is
                // caught below. The loop then moves on to the next message in the batch.
                String message = new String(pikeMessage.getContent());
                dispatchMessage(message);
            } catch (Exception e) {
                // The failure is logged and then reported to every listener through onError. An
                // exception thrown from a listener's onError is not caught and leaves this method.
                MSCLogger.error(MscIdeTags.buildKey("CDPConnection"),
                        "Unexpected exception processing pike message: " + ExceptionUtils.getStackTrace(e));
                dispatchError(e);
            }
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Null listeners are ignored, so dispatch never sees a null from this path.
     */
    public void addListener(CdpListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(CdpListener listener) {
        listeners.remove(listener);
    }

    /**
     * Iterates the live HashSet. If a listener adds or removes listeners while handling a message,
     * the iterator throws ConcurrentModificationException, which onMessageReceived catches and
     * reports as an error.
     */
    private void dispatchMessage(String message) {
        for (CdpListener listener : listeners) {
            if (listener != null) {
                listener.onMessage(message);
            }
        }
    }

    private void dispatchError(Throwable error) {
        for (CdpListener listener : listeners) {
            if (listener != null) {
                listener.onError(error, "CDPConnection.onMessageReceived");
            }
        }
    }

    /**
     * Gets each decoded incoming message as text. Also gets any exception raised while handling a
     * message, tagged with its source.
     */
    public interface CdpListener {
        void onMessage(String message);

        void onError(Throwable error, String source);

    }
}
