package standin.oneclick;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the one-click test-environment backend, a host of the test network that does not
 * run here: a small HTTP server on 127.0.0.1 serving the environments it was given. GET
 * api/env/list answers the environment tree, GET api/env/get?envId=N one environment's modules
 * with their test and production base URLs. Point the app at it with the system property
 * "oneclick.base.url" = address().
 */
public class OneClickStandInServer {

    private static final class Env {
        final int id;
        final String name;
        final int parentId;
        final List<String[]> modules = new ArrayList<>();

        Env(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    private final Map<Integer, Env> envs = new LinkedHashMap<>();
    private HttpServer server;

    /**
     * Adds an environment; parentId 0 puts it at the top level.
     */
    public synchronized OneClickStandInServer addEnv(int id, String name, int parentId) {
        envs.put(id, new Env(id, name, parentId));
        return this;
    }

    /**
     * Adds a module of an environment: its test base URL and the production base URL it replaces.
     */
    public synchronized OneClickStandInServer addModule(int envId, String moduleName, String testUrl, String prodUrl) {
        Env env = envs.get(envId);
        if (env != null) {
            env.modules.add(new String[]{moduleName, testUrl, prodUrl});
        }
        return this;
    }

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 200;
                String body;
                try {
                    String path = exchange.getRequestURI().getPath();
                    if (path.endsWith("/api/env/list")) {
                        body = new JSONObject().put("data", children(0)).toString();
                    } else if (path.endsWith("/api/env/get")) {
                        String query = exchange.getRequestURI().getQuery();
                        int id = Integer.parseInt(query.substring(query.indexOf("envId=") + 6).split("&")[0]);
                        body = envDetail(id);
                        if (body == null) {
                            code = 404;
                            body = "{}";
                        }
                    } else {
                        code = 404;
                        body = "{}";
                    }
                } catch (Exception e) {
                    code = 400;
                    body = "{}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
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

    private synchronized JSONArray children(int parentId) throws Exception {
        JSONArray array = new JSONArray();
        for (Env env : envs.values()) {
            if (env.parentId == parentId) {
                array.put(new JSONObject().put("id", env.id).put("name", env.name).put("children", children(env.id)));
            }
        }
        return array;
    }

    private synchronized String envDetail(int id) throws Exception {
        Env env = envs.get(id);
        if (env == null) {
            return null;
        }
        JSONArray modules = new JSONArray();
        for (String[] module : env.modules) {
            modules.put(new JSONObject()
                    .put("moduleName", module[0])
                    .put("envHttpsUrl", module[1])
                    .put("envHttpUrl", module[1].replaceFirst("^https:", "http:"))
                    .put("prodName", "Prod")
                    .put("prodHttpsUrl", module[2])
                    .put("prodHttpUrl", module[2].replaceFirst("^https:", "http:")));
        }
        JSONObject data = new JSONObject().put("envId", env.id).put("envName", env.name).put("modules", modules);
        return new JSONObject().put("data", data).toString();
    }
}
