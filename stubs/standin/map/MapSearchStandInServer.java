package standin.map;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the map search web service, a host that does not run here: a small HTTP server on
 * 127.0.0.1 answering from the places and IP ranges it was given. GET /v1/location/geo?address=&city=
 * finds the places whose address contains the text; /v1/location/regeo?location=lon,lat gives the
 * nearest place; /v1/iplocate?ip= the city of the IP's prefix. Answers carry the service envelope
 * (status 200, or 404 when nothing matches). The headers of the last request are kept. Point the
 * app at it with the system property "map.search.url" = address().
 */
public class MapSearchStandInServer {

    private static final class Place {
        final String address;
        final String city;
        final String district;
        final double lon;
        final double lat;

        Place(String address, String city, String district, double lon, double lat) {
            this.address = address;
            this.city = city;
            this.district = district;
            this.lon = lon;
            this.lat = lat;
        }

        String location() {
            return String.format(java.util.Locale.US, "%f,%f", lon, lat);
        }
    }

    private final List<Place> places = new ArrayList<>();
    private final Map<String, Place> ipCities = new LinkedHashMap<>();
    private volatile Map<String, String> lastHeaders = new HashMap<>();
    private HttpServer server;

    public synchronized MapSearchStandInServer addPlace(String address, String city, String district, double lon, double lat) {
        places.add(new Place(address, city, district, lon, lat));
        return this;
    }

    /**
     * IPs starting with prefix are located in the city of that place.
     */
    public synchronized MapSearchStandInServer addIpRange(String prefix, String city, double lon, double lat) {
        ipCities.put(prefix, new Place("", city, "", lon, lat));
        return this;
    }

    public Map<String, String> lastHeaders() {
        return lastHeaders;
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                    headers.put(e.getKey().toLowerCase(java.util.Locale.US), e.getValue().get(0));
                }
                lastHeaders = headers;
                int code = 200;
                JSONObject body;
                try {
                    String path = exchange.getRequestURI().getPath();
                    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                    if (path.endsWith("/v1/location/geo")) {
                        body = geo(query.get("address"), query.get("city"));
                    } else if (path.endsWith("/v1/location/regeo")) {
                        body = regeo(query.get("location"));
                    } else if (path.endsWith("/v1/iplocate")) {
                        body = ipLocate(query.get("ip"));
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
        return "http://127.0.0.1:" + server.getAddress().getPort();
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

    private static JSONObject notFound() throws Exception {
        return new JSONObject().put("status", 404).put("msg", "no result");
    }

    private synchronized JSONObject geo(String address, String city) throws Exception {
        JSONArray found = new JSONArray();
        for (Place p : places) {
            if (address != null && p.address.contains(address) && (city == null || city.equals(p.city))) {
                found.put(new JSONObject().put("address", p.address).put("city", p.city).put("location", p.location()));
            }
        }
        if (found.length() == 0) {
            return notFound();
        }
        return new JSONObject().put("status", 200).put("msg", "ok").put("geocodes", found);
    }

    private synchronized JSONObject regeo(String location) throws Exception {
        if (location == null || places.isEmpty()) {
            return notFound();
        }
        String[] parts = location.split(",");
        double lon = Double.parseDouble(parts[0]);
        double lat = Double.parseDouble(parts[1]);
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double d = (p.lon - lon) * (p.lon - lon) + (p.lat - lat) * (p.lat - lat);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return new JSONObject().put("status", 200).put("msg", "ok")
                .put("address", best.address).put("city", best.city).put("district", best.district);
    }

    private synchronized JSONObject ipLocate(String ip) throws Exception {
        for (Map.Entry<String, Place> e : ipCities.entrySet()) {
            if (ip != null && ip.startsWith(e.getKey())) {
                return new JSONObject().put("status", 200).put("msg", "ok")
                        .put("city", e.getValue().city).put("location", e.getValue().location());
            }
        }
        return notFound();
    }
}
