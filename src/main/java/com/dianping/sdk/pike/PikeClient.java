/*
 * Runs one business's Pike client: start() opens a PikeConnection on the executor, hands it to
 * RequestSender and signs on, and stop() closes it again. joinTopic, sendReply and the business
 * send each build a ClientPacket and queue it through the same sender, and answers come back
 * through the given Callback. Pushed messages travel the other way, from the connection's queue
 * listener through deliver to every message listener. The connection field is the shared state:
 * isStarted reads it, and start() opens no second connection while it is set.
 */
package com.dianping.sdk.pike;

import android.content.Context;
import android.util.Base64;

import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeMessageListener;
import com.dianping.sdk.pike.message.PikeReply;
import com.dianping.sdk.pike.packet.RequestPacket;
import com.dianping.sdk.pike.service.MessageQueueListener;
import com.dianping.sdk.pike.service.PikeConnection;
import com.dianping.sdk.pike.service.RequestSender;
import com.dianping.tcp.config.TcpConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A business's Pike client: start() opens the long connection, joinTopic subscribes to a topic
 * whose pushed messages reach the message listeners, sendReply answers a pushed message. Calls
 * run in order on the config's executor, requests go through RequestSender's queue.
 */
public class PikeClient {
    static final String METHOD_JOIN_TOPIC = "pike_join_topic";
    static final String METHOD_REPLY = "pike_reply";
    static final String METHOD_SEND = "pike_send";
    static final String METHOD_AUTH = "pike_auth";

    private final Context context;
    private final PikeConfig config;
    private final ExecutorService executor;
    private final RequestSender sender = new RequestSender();
    /**
     * Copy-on-write, so deliver, which runs on the connection's reader thread, iterates a snapshot
     * while listeners are added or removed on other threads.
     */
    private final List<PikeMessageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set only after connect() succeeds and cleared first thing in stop(), so isStarted is true
     * from a successful connect until stop runs.
     */
    private volatile PikeConnection connection;
    private volatile com.dianping.sdk.pike.auth.AuthCallback authCallback;
    private volatile com.dianping.sdk.pike.listener.ConnectionListener connectionListener;

    PikeClient(Context context, PikeConfig config) {
        this.context = context;
        this.config = config;
        // Without an executor in the config, a private single-thread executor runs start, stop and
        // the sends one at a time in submission order.
        this.executor = config.getExecutor() != null ? config.getExecutor() : Executors.newSingleThreadExecutor();
    }

    public static PikeClient newClient(Context context, PikeConfig config) {
        return new PikeClient(context, config);
    }

    public void addMessageListener(PikeMessageListener listener) {
        // Null and duplicate listeners are ignored, so a listener registered twice still gets each
        // batch once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(PikeMessageListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A second start() while connected does nothing; on a single-thread executor, a
                // queued second call sees the connection the first one set.
                if (connection != null) {
                    return;
                }
                // With no address from the builder or the pike.server property, nothing connects
                // and the failure is reported as -65.
                if (config.getAddress() == null) {
                    notifyAuthFailure(-65, "no pike server configured");
                    return;
                }
                PikeConnection c = new PikeConnection(new TcpConfig(), config.getAddress(), config.isEncrypted());
                // The queue listener is attached before connect() because connect starts the
                // reader thread, and a push that arrives at once would otherwise find no listener.
                c.setMessageQueueListener(new MessageQueueListener() {
                    @Override
                    public void onAdded(List<com.dianping.sdk.pike.model.PikeMessage> messages) {
                        deliver(messages);
                    }

                    @Override
                    public void onRemoved(List<com.dianping.sdk.pike.model.PikeMessage> messages) {
                    }
                });
                try {
                    c.connect();
                    // The connection is published and the sender initialised before anyone is
                    // told, since signOn sends through the sender straight away.
                    connection = c;
                    sender.init(config.getBizId(), c);
                    PikeTunnelMonitor.notifyReady(config.getBizId());
                    com.dianping.sdk.pike.listener.ConnectionListener onConnect = connectionListener;
                    if (onConnect != null) {
                        onConnect.onConnected();
                    }
                    signOn();
                } catch (java.io.IOException e) {
                    // A failed connect closes the half-opened channel and reports -1 with the
                    // exception text; String.valueOf turns a null message into "null".
                    c.close();
                    notifyAuthFailure(-1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public void stop() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The field is cleared before closing so isStarted turns false at once; listeners
                // are told only when a connection was actually open.
                PikeConnection c = connection;
                connection = null;
                if (c != null) {
                    c.close();
                    PikeTunnelMonitor.notifyClosed(config.getBizId());
                    com.dianping.sdk.pike.listener.ConnectionListener onClose = connectionListener;
                    if (onClose != null) {
                        onClose.onDisconnected();
                    }
                }
            }
        });
    }

    /**
     * Makes this the only message listener (null: none).
     */
    public void a(PikeMessageListener listener) {
        // Clear then add: a deliver running between the two steps sees no listener for that batch.
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Told when the connection opens and closes (null: nobody).
     */
    public void a(com.dianping.sdk.pike.listener.ConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setAuthCallback(com.dianping.sdk.pike.auth.AuthCallback callback) {
        this.authCallback = callback;
    }

    public boolean isStarted() {
        return connection != null;
    }

    /**
     * Signs on with the alias and extra params of the config when someone waits for the result;
     * the server's answer (a JSON object) is the connection information.
     */
    private void signOn() {
        // Signing on happens only from start(), and only when an AuthCallback is already set;
        // setting one later does not trigger it.
        if (authCallback == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("alias", config.getAlias() == null ? "" : config.getAlias());
            // A missing alias and missing extra params become an empty string and an empty object,
            // so the body has both keys.
            body.put("extra", config.getExtraParams() == null ? new JSONObject() : new JSONObject(config.getExtraParams()));
        } catch (JSONException e) {
            notifyAuthFailure(-1, e.getMessage());
            return;
        }
        sender.send(new ClientPacket(METHOD_AUTH, body.toString(), config.getBizId()), 0, false, new Callback() {
            @Override
            public void onSuccess(String message) {
                java.util.Map<String, String> info = new java.util.HashMap<>();
                try {
                    JSONObject answer = new JSONObject(message);
                    // Each top-level key becomes a string entry via optString: {"uid":5,"ok":true}
                    // gives uid="5" and ok="true", and nested objects arrive as their JSON text.
                    java.util.Iterator<String> keys = answer.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        info.put(key, answer.optString(key));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object counts as a sign-on failure with code -1.
                    notifyAuthFailure(-1, "bad sign-on answer: " + message);
                    return;
                }
                com.dianping.sdk.pike.auth.AuthCallback callback = authCallback;
                if (callback != null) {
                    callback.onAuthSuccess(info);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                notifyAuthFailure(code, message);
            }
        });
    }

    private void notifyAuthFailure(int code, String message) {
        // The volatile field is read once, so the null check and the call use the same callback
        // even if setAuthCallback runs meanwhile.
        com.dianping.sdk.pike.auth.AuthCallback callback = authCallback;
        if (callback != null) {
            callback.onAuthFailure(code, message);
        }
    }

    public void joinTopic(final String topic, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The topic name itself is the packet body, not wrapped in JSON.
                sender.send(new ClientPacket(METHOD_JOIN_TOPIC, topic, config.getBizId()), 0, true, callback);
            }
        });
    }

    public void sendReply(final PikeReply reply) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    body.put("messageId", reply.getMessageId());
                    // Reply bytes go as Base64 without line breaks, and null content is sent as an
                    // empty string; no callback is passed, so the outcome is not reported.
                    body.put("content", reply.getContent() == null ? "" : Base64.encodeToString(reply.getContent(), Base64.NO_WRAP));
                } catch (JSONException e) {
                    return;
                }
                sender.send(new ClientPacket(METHOD_REPLY, body.toString(), config.getBizId()), 0, false, null);
            }
        });
    }

    /**
     * Sends a message to the business server; the callback gets the server's answer.
     */
    public void a(final com.dianping.sdk.pike.d.BizMessageRequest request, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                try {
                    body.put("alias", request.getAlias() == null ? "" : request.getAlias());
                    // Same encoding as sendReply; the request's own timeout goes to the sender,
                    // unlike the other sends, which pass 0.
                    body.put("content", request.getContent() == null ? "" : Base64.encodeToString(request.getContent(), Base64.NO_WRAP));
                } catch (JSONException e) {
                    return;
                }
                sender.send(new ClientPacket(METHOD_SEND, body.toString(), config.getBizId()), request.getTimeout(), false, callback);
            }
        });
    }

    private void deliver(List<com.dianping.sdk.pike.model.PikeMessage> pushed) {
        List<PikeMessage> messages = new ArrayList<>();
        // Each pushed model is copied into the public message type; the business name fills the
        // topic slot and the timestamp is left out.
        for (com.dianping.sdk.pike.model.PikeMessage message : pushed) {
            messages.add(new PikeMessage(message.messageId, message.businessName, message.payload));
        }
        // Every listener receives the same list instance, on the connection's reader thread.
        for (PikeMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }

    static final class ClientPacket extends RequestPacket {
        static final int TYPE = 11;

        ClientPacket(String method, String body, String bizId) {
            this.method = method;
            this.body = body;
            // The business id rides in the packet's authToken field.
            this.authToken = bizId;
        }

        @Override
        public int getType() {
            // PikeConnection copies this into the frame's type field.
            return TYPE;
        }
    }
}
