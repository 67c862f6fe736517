package host.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the rider backend the app talks to (a host that cannot run here): a small HTTP
 * server on 127.0.0.1 that answers the app's API from the data it keeps in memory - riders and
 * their SSO sessions, the latest app release, the client (cloud) configuration, reported push
 * tokens and acks, and uploaded files. Replies use the backend's wrapper {code, msg, data}; code 0
 * is success.
 *
 * Start it, then point the app at it with the system properties "starfire.backend.url" (the
 * online configuration's base URL) and "starfire.settings.url" (the client-configuration host),
 * both set to {@link #baseUrl()}.
 */
public class StarfireBackend {

    /** A rider account as the backend stores it. */
    public static class Rider {
        public long bmUserId;
        public String name;
        public String misId;
        public int role;
        public int accountSource;
        public List<OrgNode> orgNodes = new ArrayList<>();
    }

    /** The organisation (station) a rider belongs to. */
    public static class OrgNode {
        public long orgId;
        public long cityId;
    }

    /** A published app build. */
    public static class Release {
        public String appVersion;
        public int code;
        public String downloadUrl;
        public String description;
        public int forceUpdate;
    }

    private final Gson gson = new Gson();
    private final Map<String, Rider> ridersBySsoid = new HashMap<>();
    private final Map<String, Rider> sessions = new HashMap<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final List<String> pushAcks = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, Object> clientConfig = new LinkedHashMap<>();
    private final AtomicInteger uploadIds = new AtomicInteger();
    private Release latestRelease;
    private SsoService ssoService;
    private HttpServer server;

    /** The SSO service the backend asks about an ssoid it has not seen: the account (mis id) it was issued to, or null. */
    public interface SsoService {
        String accountOfSsoid(String ssoid);
    }

    public StarfireBackend() {
        Rider rider = new Rider();
        rider.bmUserId = 1001;
        rider.name = "测试骑手";
        rider.misId = "rider1001";
        rider.role = 1;
        rider.accountSource = 1;
        OrgNode station = new OrgNode();
        station.orgId = 2001;
        station.cityId = 110100;
        rider.orgNodes.add(station);
        ridersBySsoid.put("sso-rider-1001", rider);

        Map<String, Object> mrnDegrade = new LinkedHashMap<>();
        mrnDegrade.put("mrnSwitch", 1);
        mrnDegrade.put("offlineBundles", "");
        mrnDegrade.put("mrnBackupUrlDegraded", 0);
        clientConfig.put("mrnDegrade", mrnDegrade);
        clientConfig.put("ssoLoginInterval", 4320);
        clientConfig.put("push", Collections.singletonMap("state", 1));
        clientConfig.put("cat", Collections.singletonMap("state", 1));
        clientConfig.put("waterMask", Collections.singletonMap("state", 1));
        clientConfig.put("appForceUpdate", Collections.singletonMap("state", 0));
    }

    public synchronized StarfireBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Publishes a build; checkupdate offers it to clients with a lower version code. */
    public synchronized void publishRelease(Release release) {
        latestRelease = release;
    }

    /** The rider an SSO login with this ssoid signs in as. */
    public synchronized void addRider(String ssoid, Rider rider) {
        ridersBySsoid.put(ssoid, rider);
    }

    /** Lets an SSO login sign in as the rider whose misId is the SSO account. */
    public synchronized StarfireBackend checkSsoidsWith(SsoService sso) {
        ssoService = sso;
        return this;
    }

    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        Object reply;
        synchronized (this) {
            reply = route(path, params, body, client);
        }
        byte[] out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private Rider riderOfMis(String misId) {
        for (Rider rider : ridersBySsoid.values()) {
            if (rider.misId != null && rider.misId.equals(misId)) {
                return rider;
            }
        }
        return null;
    }

    private Object route(String path, Map<String, String> params, byte[] body, String client) {
        if (path.startsWith("/bm/config/")) {
            return clientConfig;
        }
        switch (path) {
            case "/api/admin/checkupdate":
                return ok(checkUpdate(params));
            case "/api/user/info": {
                Rider rider = sessions.get(client);
                return rider == null ? fail(1, "未登录") : ok(rider);
            }
            case "/api/sso/callback":
            case "/api/sso/test/callback": {
                Rider rider = ridersBySsoid.get(params.get("ssoid"));
                if (rider == null && ssoService != null) {
                    rider = riderOfMis(ssoService.accountOfSsoid(params.get("ssoid")));
                }
                if (rider == null) {
                    return fail(-200, "账号未开通");
                }
                sessions.put(client, rider);
                return ok(rider);
            }
            case "/api/user/logout":
                sessions.remove(client);
                return ok(null);
            case "/api/push/token/report": {
                Rider rider = sessions.get(client);
                pushTokens.put(rider == null ? client : String.valueOf(rider.bmUserId), params.get("pushToken"));
                return ok(null);
            }
            case "/api/push/ack":
                pushAcks.add(params.get("ackMsg"));
                return ok(null);
            case "/api/upload/pic":
            case "/api/v1_3/upload/pic": {
                String url = store(body);
                JsonObject pic = new JsonObject();
                pic.addProperty("url", url);
                List<JsonObject> list = new ArrayList<>();
                list.add(pic);
                return ok(list);
            }
            case "/api/v2/upload/file":
            case "/api/upload/captureView":
                return ok(fileResult(store(body)));
            case "/api/v1_3/upload/video": {
                Map<String, Object> video = new LinkedHashMap<>();
                String key = store(body);
                video.put("videoPicResult", fileResult(key));
                video.put("videoResult", fileResult(key));
                return ok(video);
            }
            default:
                return null;
        }
    }

    private Map<String, Object> fileResult(String key) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("fileKey", key);
        file.put("fileName", key.substring(key.lastIndexOf('/') + 1));
        file.put("fileUrl", baseUrl() + key);
        return file;
    }

    private Object checkUpdate(Map<String, String> params) {
        int code = parseInt(params.get("code"));
        if (latestRelease == null || latestRelease.code <= code) {
            return new JsonObject();
        }
        return latestRelease;
    }

    private String store(byte[] body) {
        String key = "/files/" + uploadIds.incrementAndGet();
        uploads.put(key, body);
        return key;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "success");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
