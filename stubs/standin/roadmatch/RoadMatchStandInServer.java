package standin.roadmatch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the location SDK's map-matching service, a host that does not run here: a small
 * HTTP server on 127.0.0.1 that snaps a trace onto the roads it was given. POST
 * /mapmatch?key=&coordinates=lon,lat;...&timestamps=&radiuses=&mode= answers
 * {status, msg, result: {tracepoints, matchings}}: each point moved to the nearest point of the
 * nearest road (with that road's name), and one matching through the snapped points with its
 * length (m), duration (s, from the timestamps in ms) and confidence (the share of points that lay
 * within their radius of a road). A request without a key is refused. Point the SDK at it with the
 * system property "locate.roadmatch.url" = address().
 */
public class RoadMatchStandInServer {

    private static final double EARTH_RADIUS = 6371000d;

    private static final class Road {
        final String name;
        final double[][] points;

        Road(String name, double[][] points) {
            this.name = name;
            this.points = points;
        }
    }

    private final List<Road> roads = new ArrayList<>();
    private HttpServer server;

    /**
     * A road through the given {latitude, longitude} points, in order.
     */
    public synchronized RoadMatchStandInServer addRoad(String name, double[]... latLonPoints) {
        roads.add(new Road(name, latLonPoints));
        return this;
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 200;
                JSONObject body;
                try {
                    if ("POST".equals(exchange.getRequestMethod())
                            && exchange.getRequestURI().getPath().endsWith("/mapmatch")) {
                        body = match(query(exchange.getRequestURI().getRawQuery()));
                    } else {
                        code = 404;
                        body = new JSONObject();
                    }
                } catch (Exception e) {
                    code = 400;
                    body = new JSONObject();
                }
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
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

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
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

    private synchronized JSONObject match(Map<String, String> query) throws Exception {
        String key = query.get("key");
        if (key == null || key.isEmpty()) {
            return new JSONObject().put("status", 401).put("msg", "key required");
        }
        String coordinates = query.get("coordinates");
        if (coordinates == null || coordinates.isEmpty() || roads.isEmpty()) {
            return new JSONObject().put("status", 404).put("msg", "no match");
        }
        String[] points = coordinates.split(";");
        String[] timestamps = split(query.get("timestamps"));
        String[] radiuses = split(query.get("radiuses"));
        JSONArray tracepoints = new JSONArray();
        JSONArray matched = new JSONArray();
        double distance = 0;
        double[] previous = null;
        int within = 0;
        for (int i = 0; i < points.length; i++) {
            String[] lonLat = points[i].split(",");
            double lat = Double.parseDouble(lonLat[1]);
            double lon = Double.parseDouble(lonLat[0]);
            Road bestRoad = null;
            double[] best = null;
            double bestDistance = Double.MAX_VALUE;
            for (Road road : roads) {
                for (int j = 0; j + 1 < road.points.length; j++) {
                    double[] snapped = snap(lat, lon, road.points[j], road.points[j + 1]);
                    double d = distance(lat, lon, snapped[0], snapped[1]);
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = snapped;
                        bestRoad = road;
                    }
                }
            }
            double radius = i < radiuses.length ? Double.parseDouble(radiuses[i]) : 0;
            if (bestDistance <= radius) {
                within++;
            }
            tracepoints.put(new JSONObject().put("coordinates_index", i).put("matchings_index", 0)
                    .put("name", bestRoad.name).put("location", new JSONArray().put(best[0]).put(best[1])));
            matched.put(new JSONArray().put(best[0]).put(best[1]));
            if (previous != null) {
                distance += distance(previous[0], previous[1], best[0], best[1]);
            }
            previous = best;
        }
        double duration = 0;
        if (timestamps.length >= 2) {
            duration = (Long.parseLong(timestamps[timestamps.length - 1]) - Long.parseLong(timestamps[0])) / 1000d;
        }
        JSONObject matching = new JSONObject().put("confidence", within / (double) points.length)
                .put("distance", distance).put("duration", duration).put("coordinates", matched);
        JSONObject result = new JSONObject().put("tracepoints", tracepoints)
                .put("matchings", new JSONArray().put(matching));
        return new JSONObject().put("status", 200).put("msg", "ok").put("result", result);
    }

    private static String[] split(String value) {
        return value == null || value.isEmpty() ? new String[0] : value.split(";");
    }

    /**
     * The point of segment a-b nearest to (lat, lon), on a local flat projection.
     */
    private static double[] snap(double lat, double lon, double[] a, double[] b) {
        double scale = Math.cos(Math.toRadians(lat));
        double ax = a[1] * scale;
        double ay = a[0];
        double bx = b[1] * scale;
        double by = b[0];
        double px = lon * scale;
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((px - ax) * dx + (lat - ay) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return new double[]{ay + t * dy, (ax + t * dx) / scale};
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
