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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the rider backend the app talks to (a host that cannot run here): a small HTTP
 * server on 127.0.0.1 that answers the app's API from the data it keeps in memory - riders and
 * their SSO sessions, the latest app release, the client (cloud) configuration, reported push
 * tokens and acks, uploaded files, and the React-Native bundles published for the app (the MRN
 * bundle list, single-version lookups and the bundle archives), and the mini-program (MSC) versions
 * published for the app (the package service's meta info and the main- and config-package archives). Replies use the backend's wrapper {code, msg, data}; code 0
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

    /** A published React-Native bundle version: its code and the zip archive the app downloads. */
    public static class MrnBundle {
        public String name;
        public String version;
        public byte[] zip;
        public String codeMd5;
        public String zipMd5;
    }

    /** A published mini-program version: its meta info fields and the files of its main package, zipped; the config package (prefetch.json) when it has one. */
    public static class MscApp {
        public String appId;
        public String appName;
        public String version;
        public String mainPath;
        public byte[] zip;
        public String zipMd5;
        public byte[] configZip;
        public String configZipMd5;
    }

    private final Gson gson = new Gson();
    private final Map<String, List<MscApp>> mscApps = new LinkedHashMap<>();
    private final Map<String, List<MrnBundle>> mrnBundles = new LinkedHashMap<>();
    private final Map<String, Rider> ridersBySsoid = new HashMap<>();
    private final Map<String, Rider> sessions = new HashMap<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final List<String> pushAcks = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<Map<String, Object>> abStrategies = new ArrayList<>();
    private final List<Map<String, String>> abRequests = new ArrayList<>();
    private final List<Map<String, Object>> dynLibraries = new ArrayList<>();
    private final Map<String, Object> jarvisConfig = new LinkedHashMap<>();
    private final Map<String, Object> clientConfig = new LinkedHashMap<>();
    private final AtomicInteger uploadIds = new AtomicInteger();
    private final List<Map<String, String>> appTimeReports = new ArrayList<>();
    private final ImBusinessData imData = new ImBusinessData(1001, "测试骑手");
    private Release latestRelease;
    private long clockOffset;
    private int domainDegrade = 1;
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
        Map<String, Object> monitor = new LinkedHashMap<>();
        monitor.put("isOpenMonitor", 1);
        monitor.put("autoReport", 1);
        monitor.put("reportInterval", 60 * 1000);
        monitor.put("monitorFlags", 1 << 7);
        monitor.put("unifyReportTime", 0);
        clientConfig.put("monitor", monitor);
        jarvisConfig.put("version", 0);

        publishMrnBundle("rn_banma_starfire-mrn", "1.0.0", "starfire");
        publishMrnBundle("rn_banma_starfire-workbench", "1.0.0", "starfire-workbench");
        publishMrnBundle("rn_banma_starfire-sf-more", "1.0.0", "starfire-sf-more");

        Map<String, String> mscFiles = new LinkedHashMap<>();
        mscFiles.put("app-config.json", "{\"pages\":[\"pages/index/index\"],\"window\":{\"navigationBarTitleText\":\"骑手工具\"}}");
        mscFiles.put("app-service.js", "App({});\nPage({route: 'pages/index/index', data: {title: '骑手工具'}});\n");
        mscFiles.put("pages/index/index.json", "{}");
        publishMscApp("cddf0bca179b4e8f", "骑手工具", "1.0.0", "pages/index/index", mscFiles);

        Map<String, String> mscBaseFiles = new LinkedHashMap<>();
        mscBaseFiles.put("service.js", "var __mscBase = {version: '1.0.0'};\n");
        mscBaseFiles.put("page-frame.html", "<html><head><script src=\"service.js\"></script></head><body></body></html>\n");
        publishMscApp("mscsdk_base", "MSC base library", "1.0.0", "", mscBaseFiles);
    }

    /** Publishes a mini-program version whose main package holds these files (path -> text); the meta info offers the newest version. */
    public synchronized MscApp publishMscApp(String appId, String appName, String version, String mainPath, Map<String, String> files) {
        return publishMscApp(appId, appName, version, mainPath, files, null);
    }

    /** Publishes a mini-program version with a config package too (its files, e.g. prefetch.json), offered as the meta info's configPackage. */
    public synchronized MscApp publishMscApp(String appId, String appName, String version, String mainPath, Map<String, String> files,
                                             Map<String, String> configFiles) {
        MscApp app = new MscApp();
        app.appId = appId;
        app.appName = appName;
        app.version = version;
        app.mainPath = mainPath;
        app.zip = zip(files);
        app.zipMd5 = md5(app.zip);
        if (configFiles != null) {
            app.configZip = zip(configFiles);
            app.configZipMd5 = md5(app.configZip);
        }
        List<MscApp> versions = mscApps.get(appId);
        if (versions == null) {
            versions = new ArrayList<>();
            mscApps.put(appId, versions);
        }
        versions.add(app);
        return app;
    }

    private static byte[] zip(Map<String, String> files) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try {
            ZipOutputStream out = new ZipOutputStream(zip);
            for (Map.Entry<String, String> file : files.entrySet()) {
                out.putNextEntry(new ZipEntry(file.getKey()));
                out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return zip.toByteArray();
    }

    /** Publishes a bundle version whose code registers the given component; the list offers the newest version of each bundle. */
    public synchronized MrnBundle publishMrnBundle(String name, String version, String component) {
        byte[] code = ("AppRegistry.registerComponent('" + component + "', function () { return App; });\n")
                .getBytes(StandardCharsets.UTF_8);
        MrnBundle bundle = new MrnBundle();
        bundle.name = name;
        bundle.version = version;
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try {
            ZipOutputStream out = new ZipOutputStream(zip);
            out.putNextEntry(new ZipEntry("index.android.bundle"));
            out.write(code);
            out.closeEntry();
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        bundle.zip = zip.toByteArray();
        bundle.codeMd5 = md5(code);
        bundle.zipMd5 = md5(bundle.zip);
        List<MrnBundle> versions = mrnBundles.get(name);
        if (versions == null) {
            versions = new ArrayList<>();
            mrnBundles.put(name, versions);
        }
        versions.add(bundle);
        return bundle;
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

    /** An A/B test strategy the A/B service (abtest/client, abtest/arena) hands every client. */
    public synchronized void putAbStrategy(String testKey, String strategyKey, String layerKey) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("testKey", testKey);
        task.put("strategyKey", strategyKey);
        task.put("layerKey", layerKey);
        task.put("strategyInfo", Collections.singletonMap("strategyKey", strategyKey));
        abStrategies.add(task);
    }

    /** A library package the dynamic loader's list (dynloader/list) offers, served at /files/dyn/NAME. */
    public synchronized void publishDynLibrary(String name, byte[] content) {
        Map<String, Object> library = new LinkedHashMap<>();
        library.put("name", name);
        library.put("md5", md5(content));
        library.put("path", "/files/dyn/" + name);
        uploads.put("/files/dyn/" + name, content);
        dynLibraries.add(library);
    }

    /** The Jarvis downgrade config (config/jarvis): a new version with its config data. */
    public synchronized void publishJarvisConfig(Map<String, Object> configData) {
        jarvisConfig.put("version", ((Integer) jarvisConfig.get("version")) + 1);
        jarvisConfig.put("configData", configData);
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

    /** Sets how far the backend's clock runs ahead of this machine's (ms); client/serverTime answers with it. */
    public synchronized void setClockOffset(long offsetMillis) {
        clockOffset = offsetMillis;
    }

    /** The IM business data the im/* API answers from. */
    public ImBusinessData imData() {
        return imData;
    }

    /** The channel client/domainDegrade tells clients to use: 1 the normal one, 2 the backup one. */
    public synchronized void setDomainDegrade(int state) {
        domainDegrade = state;
    }

    public synchronized List<Map<String, String>> appTimeReports() {
        return new ArrayList<>(appTimeReports);
    }

    /** The form of each strategy request the A/B service (abtest/client, abtest/arena) got. */
    public synchronized List<Map<String, String>> abRequests() {
        return new ArrayList<>(abRequests);
    }

    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    public synchronized List<String> pushAcks() {
        return new ArrayList<>(pushAcks);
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
        Map<String, byte[]> files = contentType != null && contentType.startsWith("multipart/form-data")
                ? parseMultipart(body, contentType, params) : Collections.<String, byte[]>emptyMap();
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        Object reply;
        synchronized (this) {
            reply = route(path, params, body, files, client);
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply
                : (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/zip" : "application/json; charset=utf-8");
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

    private Object route(String path, Map<String, String> params, byte[] body, Map<String, byte[]> files, String client) {
        if (path.startsWith("/files/")) {
            return uploads.get(path);
        }
        if (path.startsWith("/bm/config/")) {
            return clientConfig;
        }
        if (path.startsWith("/im/")) {
            Object data = imData.route(path, params);
            return data == null ? null : ok(data);
        }
        if (path.equals("/msc/metainfo")) {
            return ok(mscMetaInfo(params.get("appId")));
        }
        if (path.startsWith("/msc/packages/") && path.endsWith(".zip")) {
            String[] parts = path.substring("/msc/packages/".length(), path.length() - ".zip".length()).split("/");
            MscApp app = parts.length >= 2 ? findMscApp(parts[0], parts[1]) : null;
            if (parts.length == 3 && parts[2].equals("config")) {
                return app == null ? null : app.configZip;
            }
            return app == null || parts.length != 2 ? null : app.zip;
        }
        if (path.startsWith("/mrn/bundles/") && path.endsWith(".zip")) {
            String[] parts = path.substring("/mrn/bundles/".length(), path.length() - ".zip".length()).split("/");
            MrnBundle bundle = parts.length == 2 ? findMrnBundle(parts[0], parts[1]) : null;
            return bundle == null ? null : bundle.zip;
        }
        switch (path) {
            case "/config/mrn/bundle": {
                List<Map<String, Object>> bundles = new ArrayList<>();
                for (Map.Entry<String, List<MrnBundle>> entry : mrnBundles.entrySet()) {
                    String wanted = params.get("bundleName");
                    if (wanted == null || wanted.equals(entry.getKey())) {
                        List<MrnBundle> versions = entry.getValue();
                        bundles.add(mrnBundleEntry(versions.get(versions.size() - 1)));
                    }
                }
                return mrnReply(Collections.singletonMap("bundles", bundles));
            }
            case "/config/mrn/getSingle": {
                JsonObject request = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                MrnBundle bundle = request == null || !request.has("name") || !request.has("version") ? null
                        : findMrnBundle(request.get("name").getAsString(), request.get("version").getAsString());
                return mrnReply(bundle == null ? null : mrnBundleEntry(bundle));
            }
            case "/abtest/client":
            case "/abtest/arena":
                abRequests.add(new HashMap<>(params));
                return Collections.singletonMap("data", Collections.singletonMap("tasks", new ArrayList<>(abStrategies)));
            case "/dynloader/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> library : dynLibraries) {
                    Map<String, Object> item = new LinkedHashMap<>(library);
                    item.put("url", baseUrl() + item.remove("path"));
                    list.add(item);
                }
                return ok(list);
            }
            case "/config/jarvis":
                return new LinkedHashMap<>(jarvisConfig);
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
                if (rider == null) {
                    return fail(1, "未登录");
                }
                pushTokens.put(String.valueOf(rider.bmUserId), params.get("pushToken"));
                return ok(null);
            }
            case "/client/serverTime": {
                Map<String, Object> time = new LinkedHashMap<>();
                long apiTime = System.currentTimeMillis() + clockOffset;
                time.put("apiTime", apiTime);
                time.put("sign", apiTime % 37);
                return ok(time);
            }
            case "/client/checkAppTime":
                appTimeReports.add(new LinkedHashMap<>(params));
                return ok(null);
            case "/client/domainDegrade": {
                Map<String, Object> degrade = new LinkedHashMap<>();
                degrade.put("domainDegrade", domainDegrade);
                degrade.put("domainMappings", new ArrayList<>());
                return ok(degrade);
            }
            case "/api/push/ack":
                pushAcks.add(params.get("ackMsg"));
                return ok(null);
            case "/api/upload/pic":
            case "/api/v1_3/upload/pic": {
                String url = store(part(files, "imgFile", body));
                JsonObject pic = new JsonObject();
                pic.addProperty("url", url);
                List<JsonObject> list = new ArrayList<>();
                list.add(pic);
                return ok(list);
            }
            case "/shorturl": {
                // the short-link service of the share posters' QR codes ("share.shorturl.url")
                String longUrl = params.get("url");
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("shortUrl", longUrl == null ? null : baseUrl() + "/s/" + Integer.toHexString(longUrl.hashCode()));
                return link;
            }
            case "/api/v2/upload/file":
                return ok(fileResult(store(part(files, "file", body))));
            case "/api/upload/captureView":
                return ok(fileResult(store(part(files, "longGraph", body))));
            case "/api/v1_3/upload/video": {
                Map<String, Object> video = new LinkedHashMap<>();
                video.put("videoPicResult", fileResult(store(part(files, "videoPic", body))));
                video.put("videoResult", fileResult(store(part(files, "video", body))));
                return ok(video);
            }
            default:
                return null;
        }
    }

    private MrnBundle findMrnBundle(String name, String version) {
        List<MrnBundle> versions = mrnBundles.get(name);
        if (versions != null) {
            for (MrnBundle bundle : versions) {
                if (bundle.version.equals(version)) {
                    return bundle;
                }
            }
        }
        return null;
    }

    private MscApp findMscApp(String appId, String version) {
        List<MscApp> versions = mscApps.get(appId);
        if (versions != null) {
            for (MscApp app : versions) {
                if (app.version.equals(version)) {
                    return app;
                }
            }
        }
        return null;
    }

    /** The package service's meta info: the newest version of the asked mini-program, none when it is not published. */
    private Map<String, Object> mscMetaInfo(String appId) {
        List<Map<String, Object>> apps = new ArrayList<>();
        List<MscApp> versions = appId == null ? null : mscApps.get(appId);
        if (versions != null && !versions.isEmpty()) {
            MscApp app = versions.get(versions.size() - 1);
            Map<String, Object> mainPackage = new LinkedHashMap<>();
            mainPackage.put("name", "main_app");
            mainPackage.put("packageId", app.appId + "_main_" + app.version);
            mainPackage.put("root", "/");
            mainPackage.put("url", baseUrl() + "/msc/packages/" + app.appId + "/" + app.version + ".zip");
            mainPackage.put("md5", app.zipMd5);
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("appId", app.appId);
            meta.put("appName", app.appName);
            meta.put("version", app.version);
            meta.put("publishId", app.appId + "@" + app.version);
            meta.put("mainPath", app.mainPath);
            meta.put("env", "prod");
            meta.put("mainPackage", mainPackage);
            if (app.configZip != null) {
                Map<String, Object> configPackage = new LinkedHashMap<>();
                configPackage.put("name", "config");
                configPackage.put("packageId", app.appId + "_config_" + app.version);
                configPackage.put("url", baseUrl() + "/msc/packages/" + app.appId + "/" + app.version + "/config.zip");
                configPackage.put("md5", app.configZipMd5);
                meta.put("configPackage", configPackage);
            }
            apps.add(meta);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mscApps", apps);
        return data;
    }

    private Map<String, Object> mrnBundleEntry(MrnBundle bundle) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("bundleName", bundle.name);
        entry.put("version", bundle.version);
        entry.put("dioUrl", baseUrl() + "/mrn/bundles/" + bundle.name + "/" + bundle.version + ".zip");
        entry.put("dioMD5", bundle.codeMd5);
        entry.put("dioZipMD5", bundle.zipMd5);
        entry.put("tags", "");
        return entry;
    }

    private static Map<String, Object> mrnReply(Object body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("body", body);
        return reply;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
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

    /** The file part of the name in a multipart upload; a body that is not multipart is the file itself. */
    private static byte[] part(Map<String, byte[]> files, String name, byte[] body) {
        return files.isEmpty() ? body : files.get(name);
    }

    /** The parts of a multipart/form-data body: the file parts by field name; text fields go into params. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return files;
        }
        String delimiter = "\r\n--" + contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf(delimiter, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            String name = dispositionValue(headers, "name");
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4 - 2, next - 2);
            if (name != null && dispositionValue(headers, "filename") != null) {
                files.put(name, content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return files;
    }

    private static String dispositionValue(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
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
