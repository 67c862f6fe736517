package standin.track;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the location SDK's track service, a host that does not run here: a small HTTP
 * server on 127.0.0.1 that keeps the points of every track. POST /track/upload takes
 * {trackId, type, frequency, userid, points: [...]} and adds the points to that track; a batch
 * without a track id is refused. Point the SDK at it with the system property
 * "locate.track.url" = address().
 */
public class TrackStandInServer {

    private final Map<String, List<JSONObject>> tracks = new HashMap<>();
    private HttpServer server;

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 404;
                try {
                    if ("POST".equals(exchange.getRequestMethod())
                            && exchange.getRequestURI().getPath().endsWith("/track/upload")) {
                        JSONObject batch = new JSONObject(readBody(exchange));
                        String trackId = batch.optString("trackId", "");
                        JSONArray points = batch.optJSONArray("points");
                        if (trackId.isEmpty() || points == null) {
                            code = 400;
                        } else {
                            synchronized (TrackStandInServer.this) {
                                List<JSONObject> track = tracks.get(trackId);
                                if (track == null) {
                                    track = new ArrayList<>();
                                    tracks.put(trackId, track);
                                }
                                for (int i = 0; i < points.length(); i++) {
                                    track.add(points.getJSONObject(i));
                                }
                                TrackStandInServer.this.notifyAll();
                            }
                            code = 200;
                        }
                    }
                } catch (Exception e) {
                    code = 400;
                }
                byte[] bytes = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(code, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The points of the track, waiting up to the timeout for at least the given count.
     */
    public synchronized List<JSONObject> awaitPoints(String trackId, int count, long timeout, TimeUnit unit)
            throws InterruptedException {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (size(trackId) < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            wait(left);
        }
        List<JSONObject> track = tracks.get(trackId);
        return track == null ? new ArrayList<JSONObject>() : new ArrayList<>(track);
    }

    private int size(String trackId) {
        List<JSONObject> track = tracks.get(trackId);
        return track == null ? 0 : track.size();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
