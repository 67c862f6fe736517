package standin.horn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the remote-config (Horn) backend, a host that does not run here: a small HTTP
 * server on 127.0.0.1 that serves the configs it was given. GET /horn?from=TYPE answers one type
 * (304 when If-None-Match carries its current ETag); POST /hornNew answers every requested type it
 * holds. Each put() makes a new version and ETag. Point the app at it with the system property
 * "horn.base.url" = address().
 */
public class HornStandInServer {

    private static final class Config {
        final String content;
        final long version;
        final String etag;

        Config(String content, long version) {
            this.content = content;
            this.version = version;
            this.etag = "\"v" + version + "-" + Integer.toHexString(content.hashCode()) + "\"";
        }
    }

    private final Map<String, Config> configs = new LinkedHashMap<>();
    private final List<String> requestedTypes = new ArrayList<>();
    private HttpServer server;

    public synchronized HornStandInServer put(String type, String content) {
        Config old = configs.get(type);
        configs.put(type, new Config(content, old == null ? 1 : old.version + 1));
        return this;
    }

    /**
     * The types the app asked for, in order.
     */
    public synchronized List<String> requestedTypes() {
        return new ArrayList<>(requestedTypes);
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "{}", null);
                }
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

    private JSONObject typeObject(Config config) throws Exception {
        JSONObject horn = new JSONObject();
        horn.put("version", config.version);
        horn.put("cacheDuration", 10);
        horn.put("overTime", false);
        JSONObject data = new JSONObject();
        data.put("customer", config.content);
        data.put("horn", horn);
        return data;
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.endsWith("/hornNew") && "POST".equals(exchange.getRequestMethod())) {
            JSONObject request = new JSONObject(readBody(exchange));
            JSONObject response = new JSONObject();
            synchronized (this) {
                Iterator<String> keys = request.keys();
                while (keys.hasNext()) {
                    String type = keys.next();
                    requestedTypes.add(type);
                    Config config = configs.get(type);
                    if (config == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("etag", config.etag);
                    item.put("data", typeObject(config));
                    response.put(type, item);
                }
            }
            send(exchange, 200, response.toString(), null);
            return;
        }
        if (path.endsWith("/horn") && "GET".equals(exchange.getRequestMethod())) {
            String type = query.get("from");
            Config config;
            synchronized (this) {
                requestedTypes.add(type);
                config = type == null ? null : configs.get(type);
            }
            if (config == null) {
                send(exchange, 404, "{}", null);
                return;
            }
            String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            if (config.etag.equals(ifNoneMatch)) {
                exchange.getResponseHeaders().add("ETag", config.etag);
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            send(exchange, 200, typeObject(config).toString(), config.etag);
            return;
        }
        send(exchange, 404, "{}", null);
    }

    private static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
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

    private static void send(HttpExchange exchange, int code, String body, String etag) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        if (etag != null) {
            exchange.getResponseHeaders().add("ETag", etag);
        }
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
