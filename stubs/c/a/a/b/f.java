/*
 * c opens one WebSocket; a frames events as "42" packets, with an ack id when the last argument is
 * a callback, and queues them until the server's connect packet; onPacket answers pings, flushes
 * the queue and passes events and acks to listeners through b.
 */
package c.a.a.b;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Socket.IO client socket (outside code, seen under a shortened name): a small working client of
 * the Socket.IO v2 protocol (Engine.IO 3) over an OkHttp WebSocket. Events are JSON arrays
 * [name, args...]; a trailing acknowledgement callback is answered by the server's ack packet.
 * Events emitted before the server confirms the connection are sent once it does.
 */
public class f extends c.a.a.c.a_2 {

    private final String url;
    private final String path;
    private final OkHttpClient client = new OkHttpClient();
    private final AtomicInteger ackIds = new AtomicInteger();
    private final Map<Integer, a_2> acks = new ConcurrentHashMap<>();
    private final List<String> pending = new ArrayList<>();
    private WebSocket webSocket;
    private boolean connected;

    f(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /**
     * Opens the connection.
     */
    public synchronized f c() {
        if (webSocket != null) {
            return this;
        }
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        String endpoint = base + (path.startsWith("/") ? path : "/" + path);
        if (!endpoint.endsWith("/")) {
            endpoint += "/";
        }
        // Only the WebSocket transport is used, with EIO=3; the public Java client by default
        // opens with HTTP long-polling and then upgrades.
        Request request = new Request.Builder().url(endpoint + "?EIO=3&transport=websocket").build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                onPacket(text);
            }

            // Nothing here reconnects after a failure or close, unlike the public client, whose
            // manager reconnects by default.
            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                b("error", t);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                b("disconnect", reason);
            }
        });
        return this;
    }

    /**
     * Sends an event with its arguments; a last argument of type a_2 is called with the server's
     * acknowledgement.
     */
    public f a(String event, Object... args) {
        JSONArray array = new JSONArray();
        array.put(event);
        a_2 ack = null;
        int count = args.length;
        if (count > 0 && args[count - 1] instanceof a_2) {
            ack = (a_2) args[count - 1];
            count--;
        }
        for (int i = 0; i < count; i++) {
            array.put(args[i]);
        }
        StringBuilder packet = new StringBuilder("42");
        if (ack != null) {
            int id = ackIds.getAndIncrement();
            acks.put(id, ack);
            packet.append(id);
        }
        packet.append(array.toString());
        send(packet.toString());
        return this;
    }

    /**
     * Closes the connection.
     */
    public synchronized f e() {
        if (webSocket != null) {
            webSocket.send("41");
            webSocket.close(1000, null);
            webSocket = null;
        }
        connected = false;
        return this;
    }

    private synchronized void send(String packet) {
        if (connected && webSocket != null) {
            webSocket.send(packet);
        } else {
            pending.add(packet);
        }
    }

    private void onPacket(String text) {
        if (text.isEmpty()) {
            return;
        }
        char engineType = text.charAt(0);
        if (engineType == '2') {
            WebSocket socket = webSocket;
            if (socket != null) {
                socket.send("3" + text.substring(1));
            }
            return;
        }
        if (engineType != '4' || text.length() < 2) {
            return;
        }
        char type = text.charAt(1);
        String body = text.substring(2);
        if (type == '0') {
            List<String> toSend;
            synchronized (this) {
                connected = true;
                toSend = new ArrayList<>(pending);
                pending.clear();
            }
            for (String packet : toSend) {
                webSocket.send(packet);
            }
            b("connect");
        } else if (type == '1') {
            synchronized (this) {
                connected = false;
            }
            b("disconnect", "io server disconnect");
        } else if (type == '2' || type == '3') {
            int i = 0;
            while (i < body.length() && Character.isDigit(body.charAt(i))) {
                i++;
            }
            final String idText = body.substring(0, i);
            Object[] values;
            try {
                JSONArray array = new JSONArray(body.substring(i));
                values = new Object[array.length()];
                for (int j = 0; j < array.length(); j++) {
                    values[j] = array.get(j);
                }
            } catch (JSONException e) {
                return;
            }
            if (type == '3') {
                a_2 ack = idText.isEmpty() ? null : acks.remove(Integer.parseInt(idText));
                if (ack != null) {
                    ack.call(values);
                }
                return;
            }
            if (values.length == 0) {
                return;
            }
            String event = String.valueOf(values[0]);
            Object[] args;
            if (idText.isEmpty()) {
                args = new Object[values.length - 1];
            } else {
                args = new Object[values.length];
                args[values.length - 1] = new a_2() {
                    @Override
                    public void call(Object... reply) {
                        JSONArray array = new JSONArray();
                        for (Object value : reply) {
                            array.put(value);
                        }
                        send("43" + idText + array.toString());
                    }
                };
            }
            System.arraycopy(values, 1, args, 0, values.length - 1);
            b(event, args);
        }
    }
}
