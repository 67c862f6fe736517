package standin.pike;

import com.dianping.nvnetwork.channel.NvSocketChannel;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.sdk.pike.packet.Request;
import com.dianping.sdk.pike.packet.RequestInfo;
import com.dianping.sdk.pike.service.PacketCodec;
import com.dianping.sdk.pike.service.PikeConnection;
import com.dianping.sdk.pike.service.SecureCodec;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Pike long-connection server, a host that does not run here: a TCP server on
 * 127.0.0.1 speaking the frame layout of SecureProtocol with PacketCodec content. Each
 * "pike_request" frame is acked with a status packet (type 10) and answered with a "pike_response"
 * frame for the same request id: the reply stored for the request's method (status 1), or status
 * 404 when none is stored. "pike_join_topic" subscribes the connection to the topic in the body;
 * push(topic, content) sends a "pike_push" data packet to every connection that joined it or
 * signed on ("pike_auth") with that business id. The received requests (method and body) are kept.
 */
public class PikeStandInServer {
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private final java.util.concurrent.atomic.AtomicLong pushIds = new java.util.concurrent.atomic.AtomicLong();

    private static final class Peer {
        final OutputStream out;
        final java.util.Set<String> topics = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        volatile String bizId;

        Peer(OutputStream out) {
            this.out = out;
        }
    }
    private final boolean encrypted;
    private ServerSocket serverSocket;

    public PikeStandInServer(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void put(String method, String reply) {
        replies.put(method, reply);
    }

    public List<String> received() {
        return received;
    }

    public InetSocketAddress start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "pike-standin-conn");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "pike-standin");
        acceptor.setDaemon(true);
        acceptor.start();
        return new InetSocketAddress("127.0.0.1", serverSocket.getLocalPort());
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket socket) {
        PacketCodec codec = new PacketCodec(encrypted);
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Peer peer = new Peer(out);
            peers.add(peer);
            byte[] frame;
            while ((frame = NvSocketChannel.readFrame(in)) != null) {
                SecureProtocolData data = SecureCodec.getInstance().decrypt(frame);
                if (data == null || data.source == null) {
                    continue;
                }
                Request request = codec.decode(data.source);
                if (request == null || request.info == null || !PikeConnection.METHOD_REQUEST.equals(request.method)) {
                    continue;
                }
                JsonObject packet = new JsonParser().parse(request.info.data).getAsJsonObject();
                String method = packet.has("m") ? packet.get("m").getAsString() : "";
                String body = packet.has("b") ? packet.get("b").getAsString() : "";
                received.add(method + " " + body);

                JsonObject ack = new JsonObject();
                ack.addProperty("s", 1);
                write(out, codec, "pike_status", new RequestInfo(request.info.requestId, 10, ack.toString()));

                String reply = replies.get(method);
                if ("pike_auth".equals(method) && packet.has("a")) {
                    peer.bizId = packet.get("a").getAsString();
                }
                if ("pike_join_topic".equals(method)) {
                    peer.topics.add(body);
                    reply = "joined " + body;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("m", method);
                answer.addProperty("s", reply == null ? 404 : 1);
                answer.addProperty("b", reply == null ? "no handler for " + method : reply);
                write(out, codec, PikeConnection.METHOD_RESPONSE, new RequestInfo(request.info.requestId, 12, answer.toString()));
            }
            peers.remove(peer);
        } catch (IOException ignored) {
        }
    }

    public int push(String topic, byte[] content) throws IOException {
        int sent = 0;
        for (Peer peer : peers) {
            if (!peer.topics.contains(topic) && !topic.equals(peer.bizId)) {
                continue;
            }
            com.dianping.sdk.pike.packet.DataPacket data = new com.dianping.sdk.pike.packet.DataPacket();
            data.method = "push";
            data.businessName = topic;
            data.payload = content;
            data.timestamp = System.currentTimeMillis();
            String json = com.dianping.sdk.pike.util.GsonUtils.toJson(data);
            write(peer.out, new PacketCodec(encrypted), PikeConnection.METHOD_PUSH,
                    new RequestInfo("push-" + pushIds.incrementAndGet(), data.getType(), json));
            sent++;
        }
        return sent;
    }

    private void write(OutputStream out, PacketCodec codec, String method, RequestInfo info) throws IOException {
        Request packet = codec.encode(method, info);
        SecureProtocolData data = new SecureProtocolData();
        data.flag = SecureProtocol.DataPacketType.PIKE_DOWN.getType();
        data.isSecure = true;
        data.zip = -1;
        data.source = packet.rawBytes;
        byte[] frame = SecureCodec.getInstance().encrypt(data);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }
}
