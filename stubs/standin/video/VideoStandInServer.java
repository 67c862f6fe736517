package standin.video;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the video CDN, a host that does not run here: a small HTTP server on 127.0.0.1 that
 * serves the videos published to it by path. GET answers the whole video (200) or, with
 * "Range: bytes=N-", the bytes from N on (206 with Content-Range); HEAD answers length and type;
 * an unknown path is 404. It counts the GET requests it served.
 */
public class VideoStandInServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final Map<String, byte[]> videos = new HashMap<>();
    private final AtomicInteger gets = new AtomicInteger();
    private HttpServer server;

    public synchronized void publish(String path, byte[] video) {
        videos.put(path, video);
    }

    public int gets() {
        return gets.get();
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] video;
                synchronized (VideoStandInServer.this) {
                    video = videos.get(exchange.getRequestURI().getPath());
                }
                if (video == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(video.length));
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                    return;
                }
                gets.incrementAndGet();
                int from = 0;
                // Only the start offset of "bytes=N-" is read: the end of a range such as
                // "bytes=0-99" is ignored and the body always runs to the last byte, and an offset
                // past the end is clamped to an empty 206, whereas standard HTTP range handling
                // returns just the bytes asked for and answers 416 to an unsatisfiable range.
                String range = exchange.getRequestHeaders().getFirst("Range");
                Matcher matcher = range == null ? null : RANGE.matcher(range);
                if (matcher != null && matcher.find()) {
                    from = Math.min(video.length, Integer.parseInt(matcher.group(1)));
                    exchange.getResponseHeaders().set("Content-Range",
                            "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
                    exchange.sendResponseHeaders(206, video.length - from);
                } else {
                    exchange.sendResponseHeaders(200, video.length);
                }
                OutputStream out = exchange.getResponseBody();
                out.write(video, from, video.length - from);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
