/*
 * Multiplexes requests over one socket: send runs on the caller's thread, registers a Pending
 * under a fresh id and writes the frame, while a daemon reader thread decodes incoming frames,
 * marking acks, completing answers and passing pushes on. Timers on WorkerThread fail requests
 * that stay pending too long. The pending map is the shared state: the timers, a failed write and
 * a matching response each report only if their own pending.remove finds the entry. connect() must
 * run before send, and pushes reach only a queue listener already set.
 */
package com.dianping.sdk.pike.service;

import com.dianping.buffer.DataBuffer;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.nvnetwork.channel.NvSocketChannel;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.sdk.pike.Callback;
import com.dianping.sdk.pike.PikeConstants;
import com.dianping.sdk.pike.model.PikeMessage;
import com.dianping.sdk.pike.packet.DataPacket;
import com.dianping.sdk.pike.packet.Request;
import com.dianping.sdk.pike.packet.RequestInfo;
import com.dianping.sdk.pike.packet.RequestPacket;
import com.dianping.sdk.pike.packet.ResponsePacket;
import com.dianping.sdk.pike.packet.StatusPacket;
import com.dianping.sdk.pike.util.GsonUtils;
import com.dianping.sdk.pike.util.WorkerThread;
import com.dianping.tcp.config.TcpConfig;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Pike long connection: each request goes up as a "pike_request" frame (PacketCodec inside,
 * EncryptionHandler around it) with its own id; the server acks it with a status packet and
 * answers with a "pike_response" frame carrying the same id. An answer with status 1 succeeds
 * with its body, any other status fails with it; no answer within the timeout fails with -64, a
 * missing ack within ackTimeout with -66, a dropped connection with -63.
 */
public class PikeConnection implements RawClient {
    public static final String METHOD_REQUEST = "pike_request";
    public static final String METHOD_RESPONSE = "pike_response";
    public static final String METHOD_PUSH = "pike_push";
    static final int ERROR_ACK_TIMEOUT = -66;

    private final PikeSocketChannel channel;
    private final PacketCodec codec;
    private final boolean encrypted;
    private final EncryptionHandler encryptionHandler;
    /**
     * Maps each request id to its waiting entry; entries leave on answer, timeout, ack timeout,
     * failed write or reader exit.
     */
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    /**
     * Incremented before use, so the first request gets id "1".
     */
    private final AtomicLong ids = new AtomicLong();
    private volatile PikeListener listener;
    private volatile MessageQueueListener messageQueueListener;

    public PikeConnection(TcpConfig tcpConfig, SocketAddress address, boolean encrypted) {
        this.channel = new PikeSocketChannel(tcpConfig, address);
        this.encrypted = encrypted;
        this.codec = new PacketCodec(encrypted);
        this.encryptionHandler = new EncryptionHandler(this);
    }

    public void setListener(PikeListener listener) {
        this.listener = listener;
    }

    public void setMessageQueueListener(MessageQueueListener listener) {
        this.messageQueueListener = listener;
    }

    public void connect() throws IOException {
        channel.connect();
        encryptionHandler.onConnect(channel);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "pike-reader");
        // Daemon, so the reader does not keep the process alive; it ends when readFrame returns
        // null or throws IOException.
        reader.setDaemon(true);
        reader.start();
        PikeListener l = listener;
        if (l != null) {
            l.onConnected();
        }
    }

    public void close() {
        channel.close();
        PikeListener l = listener;
        if (l != null) {
            l.onClosed();
        }
    }

    @Override
    public void send(RequestPacket request, long timeout, long ackTimeout, final Callback callback) {
        final String id = String.valueOf(ids.incrementAndGet());
        RequestInfo info = new RequestInfo(id, request.getType(), GsonUtils.toJson(request));
        Request packet = codec.encode(METHOD_REQUEST, info);
        final Pending entry = new Pending(callback);
        // Registered before the write, so an answer that arrives quickly on the reader thread
        // finds its entry.
        pending.put(id, entry);
        // A timeout of 0 or less sets no timer, and the request waits until it is answered or
        // disconnected.
        if (timeout > 0) {
            WorkerThread.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pending.remove(id) != null && callback != null) {
                        callback.onFailed(PikeConstants.ERROR_TIMEOUT, "request timeout");
                    }
                }
            }, timeout);
        }
        if (ackTimeout > 0) {
            WorkerThread.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example with ackTimeout 5000: a successful status at 300 ms sets acked and
                    // this timer does nothing; a failed status, or none, leaves acked false, and
                    // the request fails with -66 at 5000 ms unless it was answered first.
                    if (!entry.acked && pending.remove(id) != null && callback != null) {
                        callback.onFailed(ERROR_ACK_TIMEOUT, "ack timeout");
                    }
                }
            }, ackTimeout);
        }
        try {
            // Any failure in encrypting or writing fails the request at once with -63 and removes
            // it, so the timers later find nothing.
            DataBuffer frame = encryptionHandler.encrypt(channel, new TunnelRequest(packet.rawBytes, encrypted));
            channel.write(frame.array());
        } catch (Exception e) {
            if (pending.remove(id) != null && callback != null) {
                callback.onFailed(PikeConstants.ERROR_DISCONNECTED, String.valueOf(e.getMessage()));
            }
        }
    }

    private void readLoop() {
        try {
            byte[] frame;
            while ((frame = channel.readFrame()) != null) {
                onFrame(frame);
            }
        } catch (IOException e) {
            PikeListener l = listener;
            if (l != null) {
                l.onError(String.valueOf(e.getMessage()));
            }
        }
        // Once reading stops, every waiting request fails with -63; the values are copied first so
        // the loop works on a fixed snapshot.
        List<Pending> dropped = new ArrayList<>(pending.values());
        pending.clear();
        for (Pending entry : dropped) {
            if (entry.callback != null) {
                entry.callback.onFailed(PikeConstants.ERROR_DISCONNECTED, "connection closed");
            }
        }
        encryptionHandler.onDisconnect(channel);
        PikeListener l = listener;
        if (l != null) {
            l.onDisconnected();
        }
    }

    private void onFrame(byte[] frame) {
        // Frames that do not decrypt, or carry no data, are dropped silently.
        SecureProtocolData data = SecureCodec.getInstance().decrypt(frame);
        if (data == null || data.source == null) {
            return;
        }
        TunnelResponse response = new TunnelResponse();
        // Encrypted connections hand the codec raw bytes; plain ones hand it the data as UTF-8
        // JSON text.
        if (encrypted) {
            response.rawData = data.source;
        } else {
            response.jsonContent = new String(data.source, StandardCharsets.UTF_8);
        }
        Request packet = codec.decodeResponse(response);
        if (packet == null || packet.info == null || packet.info.requestId == null) {
            return;
        }
        // Status packets are recognised by type before the method is checked; they only mark the
        // ack and never complete the request.
        if (packet.info.type == new StatusPacket().getType()) {
            Pending entry = pending.get(packet.info.requestId);
            StatusPacket status = GsonUtils.fromJson(packet.info.data, StatusPacket.class);
            if (entry != null) {
                entry.acked = status != null && status.isSuccess();
            }
            return;
        }
        if (METHOD_PUSH.equals(packet.method)) {
            onPush(packet);
            return;
        }
        if (!METHOD_RESPONSE.equals(packet.method)) {
            return;
        }
        // Removing the entry here is what keeps both timers from firing a second callback for an
        // answered request.
        Pending entry = pending.remove(packet.info.requestId);
        if (entry == null || entry.callback == null) {
            return;
        }
        Answer answer = GsonUtils.fromJson(packet.info.data, Answer.class);
        // Status 1 succeeds with the body; any other status fails, with the status as code and the
        // body as message, and an unreadable answer fails with code 0 and "bad answer".
        if (answer != null && answer.status == 1) {
            entry.callback.onSuccess(answer.body);
        } else {
            entry.callback.onFailed(answer == null ? 0 : answer.status, answer == null ? "bad answer" : answer.body);
        }
    }

    private void onPush(Request packet) {
        MessageQueueListener l = messageQueueListener;
        DataPacket data = GsonUtils.fromJson(packet.info.data, DataPacket.class);
        if (l == null || data == null) {
            return;
        }
        PikeMessage message = new PikeMessage();
        // The push frame's request id becomes the message id; each push is handed on as a
        // one-element list.
        message.messageId = packet.info.requestId;
        message.businessName = data.businessName;
        message.payload = data.payload;
        message.timestamp = data.timestamp;
        l.onAdded(Collections.singletonList(message));
    }

    static final class Answer extends ResponsePacket {
        static final int TYPE = 12;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    private static final class Pending {
        final Callback callback;
        /**
         * Written by the reader thread and read by the ack timer on WorkerThread, hence volatile.
         */
        volatile boolean acked;

        Pending(Callback callback) {
            this.callback = callback;
        }
    }
}
