package standin.report;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the metrics and crash backends, hosts that do not run here: a small HTTP server on
 * 127.0.0.1 that keeps what the app sends. POST /babel/log takes a batch of log records, POST
 * /crash/report one crash report, and so does POST /locate/v2/sdk/error (the location SDK's, sent
 * gzip-encoded). POST /report/alarmPlus and /report/metrics take the monitor's form-encoded
 * reports and answer a JSON string ("ok"), the String its report service reads. Point the app at
 * it with the system properties "babel.base.url" and "crash.base.url" = address(), and
 * "monitor.report.url" = address() without its last slash.
 */
public class ReportStandInServer {

    private final List<JSONObject> logs = new ArrayList<>();
    private final List<JSONObject> crashes = new ArrayList<>();
    private final List<Map<String, String>> monitorReports = new ArrayList<>();
    private HttpServer server;

    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 404;
                String answer = "{}";
                try {
                    String path = exchange.getRequestURI().getPath();
                    if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/babel/log")) {
                        JSONArray batch = new JSONObject(readBody(exchange)).optJSONArray("logs");
                        synchronized (ReportStandInServer.this) {
                            for (int i = 0; batch != null && i < batch.length(); i++) {
                                logs.add(batch.getJSONObject(i));
                            }
                            ReportStandInServer.this.notifyAll();
                        }
                        code = 200;
                    } else if ("POST".equals(exchange.getRequestMethod())
                            && (path.endsWith("/crash/report") || path.endsWith("/locate/v2/sdk/error"))) {
                        JSONObject report = new JSONObject(readBody(exchange));
                        synchronized (ReportStandInServer.this) {
                            crashes.add(report);
                            ReportStandInServer.this.notifyAll();
                        }
                        code = 200;
                    } else if ("POST".equals(exchange.getRequestMethod())
                            && (path.equals("/report/alarmPlus") || path.equals("/report/metrics"))) {
                        Map<String, String> report = new LinkedHashMap<>();
                        report.put("path", path);
                        for (String pair : readBody(exchange).split("&")) {
                            int eq = pair.indexOf('=');
                            if (eq > 0) {
                                report.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                            }
                        }
                        synchronized (ReportStandInServer.this) {
                            monitorReports.add(report);
                            ReportStandInServer.this.notifyAll();
                        }
                        code = 200;
                        answer = "\"ok\"";
                    }
                } catch (Exception e) {
                    code = 400;
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(code, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** How many log records with the tag were received so far. */
    public synchronized int countLogs(String tag) {
        int n = 0;
        for (JSONObject log : logs) {
            if (tag.equals(log.optString("tag"))) {
                n++;
            }
        }
        return n;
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
     * The first log record with the tag, waiting up to the timeout for it; null if none came.
     */
    public synchronized JSONObject awaitLog(String tag, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (true) {
            for (JSONObject log : logs) {
                if (tag.equals(log.optString("tag"))) {
                    return log;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /**
     * The first monitor report posted to the path (its form fields, and "path"), waiting up to the
     * timeout for it; null if none came.
     */
    public synchronized Map<String, String> awaitMonitorReport(String path, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (true) {
            for (Map<String, String> report : monitorReports) {
                if (path.equals(report.get("path"))) {
                    return report;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /**
     * The crash reports received so far, waiting up to the timeout for at least the given count.
     */
    public synchronized List<JSONObject> awaitCrashes(int count, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (crashes.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            wait(left);
        }
        return new ArrayList<>(crashes);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
