/*
 * Passes the app's network activity to a Chrome DevTools client and serves source map files to it.
 * HTTP events arrive keyed by a caller-supplied uniqueCode. requestWillBeSent mints a DevTools
 * requestId for each code, and the later response, data and loading events look that id up in
 * requestIdsByCode, so requestWillBeSent must come first for a given code. Payloads captured by
 * dataReceived are kept in requestData for getResponseBody and getRequestPostData, while all
 * WebSocket events share the one id set by webSocketCreated. loadNetworkResource downloads, unzips
 * and caches source maps off the calling thread, then hands the debugger a stream id backed by a
 * FileChunkReader held in a static map that getFileReader exposes for chunked reads.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.common.utils.IoUtils;
import com.meituan.msc.common.utils.ZipUtils;
import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.DevNetworkService;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.metainfo.DevMetaInfoProvider;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.inspector.rpc.result.CommandResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.tools.ExecutorHolder;
import com.meituan.msc.dev.tools.RetryWithDelay;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ExceptionUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * CDP Network domain: forwards HTTP and WebSocket events to the debugger and serves source map resources.
 */

public class Network implements ChromeDevtoolsDomain {

    /**
     * Maps each caller uniqueCode to the requestId minted in requestWillBeSent, and later HTTP
     * events translate their code through it. A code seen again is overwritten, so later events
     * follow the newest request.
     */
    private final HashMap<String, String> requestIdsByCode = new HashMap<>();
    /**
     * Running suffix shared by HTTP and WebSocket ids, so no two ids minted by one instance end in
     * the same number.
     */
    private int requestCounter = 0;
    /**
     * Holds the last data payload seen for each requestId, which getResponseBody and
     * getRequestPostData read back.
     */
    private final HashMap<String, String> requestData = new HashMap<>();
    /**
     * Id of the most recently created WebSocket; every later WebSocket event reports under it.
     */
    private String webSocketRequestId;
    private final UDSConnectionManager inspectorHost;
    private final MSCEngine engine;
    private final DevMetaInfoProvider metaInfoProvider;
    /**
     * Static, so readers outlive this instance and are shared by all Network objects. Keyed by
     * FileChunkReader id, an entry stays until removeFileReader drops it.
     */
    private static ConcurrentHashMap<String, FileChunkReader> fileReaders = new ConcurrentHashMap<>();

    /**
     * Returns null for an unknown or already removed stream id.
     */
    public static FileChunkReader getFileReader(String stream) {
        return fileReaders.get(stream);
    }

    public static void removeFileReader(String stream) {
        fileReaders.remove(stream);
    }

    public Network(@NonNull MSCEngine engine, UDSConnectionManager inspectorHost, DevMetaInfoProvider metaInfoProvider) {
        this.engine = engine;
        this.inspectorHost = inspectorHost;
        this.metaInfoProvider = metaInfoProvider;
    }

    @ChromeDevtoolsMethod
    public void enable(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        // Only logs the arguments; it changes no state and sends no reply, as do the two handlers
        // below.
        MSCLogger.d("CDP::Network", "enable called:" + args.toString());
    }

    @ChromeDevtoolsMethod
    public void setAttachDebugStack(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        MSCLogger.d("CDP::Network", "setAttachDebugStack called:" + args.toString());
    }

    @ChromeDevtoolsMethod
    public void clearAcceptedEncodingsOverride(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        MSCLogger.d("CDP::Network", "clearAcceptedEncodingsOverride called:" + args.toString());
    }

    @ChromeDevtoolsMethod
    public CommandResult loadNetworkResource(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        MSCLogger.d("CDP::Network", "loadNetworkResource called:" + args.toString());
        final String url = args.optString("url", "");
        Observable<String> mapFile = null;
        // SDK urls resolve against the framework source map zip and app urls against the app's own
        // source map from the meta info provider. Any other url, including a missing one that
        // defaults to "", leaves mapFile null, and then no reply is ever sent for this callbackId.
        if (DevToolsUtils.isSdkUrl(url)) {
            mapFile = loadRemoteSourceMap(url);
        } else if (DevToolsUtils.isAppUrl(url)) {
            final String appId = DevToolsUtils.extractAppId(url);
            mapFile = metaInfoProvider.getSourceMap(appId).flatMap(new Func1<DevMetaInfoProvider.SourceMap, Observable<String>>() {
                @Override
                public Observable<String> call(DevMetaInfoProvider.SourceMap map) {
                    return loadSourceMapEntry(map, url);
                }
            });
        }
        if (mapFile != null) {
            // The download and unzip run on ExecutorHolder.serialExecutor rather than the caller's
            // thread. Errors from the source pass through RetryWithDelay, and only those it lets
            // through reach the error action.
            mapFile.subscribeOn(Schedulers.from(ExecutorHolder.serialExecutor))
                    .retryWhen(new RetryWithDelay(1, 1, TimeUnit.SECONDS, true))
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String mapFile) {
                            MSCLogger.d("CDP::Network", "loadNetworkResource mapFile:" + mapFile);
                            File file = new File(mapFile);
                            // A resolved path that doesn't exist is thrown. In RxJava 1 an
                            // exception from the onNext action is delivered to the error action
                            // below, which replies with success false.
                            if (!file.exists()) {
                                throw new RuntimeException("file not found:" + mapFile);
                            }
                            FileChunkReader reader = new FileChunkReader(file.getAbsolutePath());
                            // The reader is registered before replying, so the stream id can
                            // already be found by getFileReader when the debugger receives it.
                            fileReaders.put(reader.getId(), reader);
                            sendResourceResult(bridge, callbackId, true, reader.getId(), scriptId);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MSCLogger.i("CDP::Network", "loadNetworkResource error:" + ExceptionUtils.getStackTrace(throwable));
                            sendResourceResult(bridge, callbackId, false, "", scriptId);
                        }
                    });
        }
        // Returns at once; the real answer goes out later through sendResourceResult with the same
        // callbackId.
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public void requestWillBeSent(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            // requestId is the scriptId (or 10000) followed by a running counter
            String requestId = (TextUtils.isEmpty(scriptId) ? 10000 : scriptId) + "." + requestCounter++;
            // A duplicate code is only logged. The put below replaces its id, so later events for
            // either request resolve to the new one.
            if (requestIdsByCode.containsKey(args.optString("uniqueCode"))) {
                MSCLogger.i("[Network@requestWillBeSent]", "uniqueCode duplicated");
            }
            requestIdsByCode.put(args.optString("uniqueCode"), requestId);
            // uniqueCode is stripped because args itself is sent as the request object below.
            args.remove("uniqueCode");
            params.put("requestId", requestId);
            params.put("loaderId", "");
            params.put("documentURL", args.opt("url"));
            params.put("redirectHasExtraInfo", false);
            // A non-empty protocols field marks a WebSocket request; otherwise the type is Fetch.
            params.put("type", TextUtils.isEmpty(args.optString("protocols")) ? "Fetch" : "WebSocket");
            // timestamp uses uptime since boot while wallTime uses the epoch clock, both converted
            // from milliseconds to seconds, e.g. 123456 ms becomes 123.456.
            long uptimeMillis = SystemClock.uptimeMillis();
            double seconds = uptimeMillis / 1000.0;
            params.put("timestamp", seconds);
            long wallTimeMillis = System.currentTimeMillis();
            double wallTimeSeconds = wallTimeMillis / 1000.0;
            params.put("wallTime", wallTimeSeconds);
            JSONObject initiator = new JSONObject();
            initiator.put("type", "other");
            params.put("initiator", initiator);
            params.put("request", args);
        } catch (JSONException e) {
            // On a JSON error the event is still sent, carrying whatever fields were put before
            // the failure.
            MSCLogger.e("[Network@requestWillBeSent]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.requestWillBeSent", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void requestWillBeSentExtraInfo(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            // The id is looked up by the uniqueCode1 field. An unmapped code gives null, and
            // org.json's put with a null value removes the key, so the event then carries no
            // requestId.
            params.put("requestId", requestIdsByCode.get(args.optString("uniqueCode1")));
            args.remove("uniqueCode1");
            params.put("associatedCookies", new JSONArray());
            JSONObject connectTiming = new JSONObject();
            long wallTimeMillis = System.currentTimeMillis();
            double timeSeconds = wallTimeMillis / 1000.0;
            // requestTime uses the wall clock in seconds, unlike the uptime-based timestamp in
            // requestWillBeSent.
            connectTiming.put("requestTime", timeSeconds);
            params.put("connectTiming", connectTiming);

            if (args.has("headers")) {
                params.put("headers", args.get("headers"));
            }
        } catch (JSONException e) {
            MSCLogger.e("[Network@requestWillBeSentExtraInfo]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.requestWillBeSentExtraInfo", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void responseReceivedExtraInfo(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            params.put("requestId", requestIdsByCode.get(args.optString("uniqueCode")));
            args.remove("uniqueCode1");
            params.put("blockedCookies", new JSONArray());
            // Only the headers are copied from args into this event.
            if (args.has("headers")) {
                params.put("headers", args.get("headers"));
            }
        } catch (JSONException e) {
            MSCLogger.e("[Network@responseReceivedExtraInfo]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.responseReceivedExtraInfo", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void responseReceived(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            // uniqueCode和在requestWillBeSend中携带的uniqueCode一致
            params.put("requestId", requestIdsByCode.get(args.optString("uniqueCode")));
            // Stripped because args becomes the response object below.
            args.remove("uniqueCode");
            params.put("loaderId", "");
            long wallTimeMillis = System.currentTimeMillis();
            double seconds = wallTimeMillis / 1000.0;
            params.put("timestamp", seconds);
            // The type is always Fetch here, even for a request that requestWillBeSent labelled
            // WebSocket.
            params.put("type", "Fetch");
            params.put("hasExtraInfo", false);
            params.put("response", args);
        } catch (JSONException e) {
            MSCLogger.e("[Network@responseReceived]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.responseReceived", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void dataReceived(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        try {
            String requestId = requestIdsByCode.get(args.optString("uniqueCode"));
            // The payload is moved out of args into requestData, so the forwarded event carries
            // the requestId but no data. A second dataReceived for the same request replaces the
            // stored payload rather than appending to it.
            args.put("requestId", requestId);
            args.remove("uniqueCode");
            requestData.put(requestId, args.optString("data"));
            args.remove("data");
        } catch (JSONException e) {
            MSCLogger.e("[Network@dataReceived]", e);
        }
        // args is forwarded after these edits; on a JSON error it still goes out, possibly still
        // holding uniqueCode.
        DevToolsUtils.sendToDebugger(bridge, "Network.dataReceived", args, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void loadingFinished(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        // uniqueCode和在requestWillBeSend中携带的uniqueCode一致
        try {
            // Same code-to-id translation as responseReceived, but args is edited in place and
            // forwarded whole as the event params.
            args.put("requestId", requestIdsByCode.get(args.optString("uniqueCode")));
            args.remove("uniqueCode");
        } catch (JSONException e) {
            MSCLogger.e("[Network@loadingFinished]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.loadingFinished", args, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void loadingFailed(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        // uniqueCode和在requestWillBeSend中携带的uniqueCode一致
        try {
            args.put("requestId", requestIdsByCode.get(args.optString("uniqueCode")));
            args.remove("uniqueCode");
        } catch (JSONException e) {
            MSCLogger.e("[Network@loadingFailed]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.loadingFailed", args, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void getResponseBody(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        String requestId = args.optString("requestId");
        // A missing entry is only logged, and the reply still goes out with an empty body.
        if (!requestData.containsKey(requestId)) {
            MSCLogger.e("[Network@getResponseBody]", null, new Object[]{"no postData for requestId:", requestId});
        }
        String data = requestData.get(requestId);
        if (data == null) {
            data = "";
        }
        JSONObject params = new JSONObject();
        try {
            // base64Encoded is false because the body is stored as the raw text received in
            // dataReceived.
            params.put("base64Encoded", false);
            params.put("body", data);
        } catch (JSONException e) {
            MSCLogger.e("[Network@getResponseBody]", e);
        }
        bridge.sendCommand(callbackId, params, null, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void getRequestPostData(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        // Returns the same stored payload as getResponseBody, under postData, since there is only
        // the one store.
        String requestId = args.optString("requestId");
        if (!requestData.containsKey(requestId)) {
            MSCLogger.e("[Network@getRequestPostData]", null, new Object[]{"no postData for requestId:", requestId});
        }
        String data = requestData.get(requestId);
        if (data == null) {
            data = "";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("postData", data);
        } catch (JSONException e) {
            MSCLogger.e("[Network@getRequestPostData]", e);
        }
        bridge.sendCommand(callbackId, params, null, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void webSocketCreated(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            final String url = args.optString("url");
            // The id joins the url's hash with the shared counter, e.g. hash 42 and counter 5 give
            // "42.5", and it replaces any earlier socket's id.
            webSocketRequestId = url.hashCode() + "." + requestCounter++;
            params.put("requestId", webSocketRequestId);
            params.put("url", url);
        } catch (JSONException e) {
            MSCLogger.e("[Network@webSocketCreated]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.webSocketCreated", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void webSocketWillSendHandshakeRequest(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            params.put("requestId", webSocketRequestId);
            long uptimeMillis = SystemClock.uptimeMillis();
            double seconds = uptimeMillis / 1000.0;
            params.put("timestamp", seconds);
            long wallTimeMillis = System.currentTimeMillis();
            double wallTimeSeconds = wallTimeMillis / 1000.0;
            params.put("wallTime", wallTimeSeconds);
            JSONObject request = new JSONObject();
            // The handshake headers are copied under "header" only when the caller supplies them.
            if (args.has("header")) {
                request.put("header", args.optJSONObject("header"));
            }
            params.put("request", request);
        } catch (JSONException e) {
            MSCLogger.e("[Network@webSocketWillSendHandshakeRequest]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.webSocketWillSendHandshakeRequest", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void webSocketHandshakeResponseReceived(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            params.put("requestId", webSocketRequestId);
            long uptimeMillis = SystemClock.uptimeMillis();
            double seconds = uptimeMillis / 1000.0;
            params.put("timestamp", seconds);
            long wallTimeMillis = System.currentTimeMillis();
            double wallTimeSeconds = wallTimeMillis / 1000.0;
            params.put("wallTime", wallTimeSeconds);
            JSONObject response = new JSONObject();
            // status defaults to 400 when absent or not numeric, and msg fills both statusText and
            // data.
            response.put("status", args.optInt("status", 400));
            response.put("statusText", args.optString("msg"));
            response.put("data", args.optString("msg"));
            params.put("response", response);
        } catch (JSONException e) {
            MSCLogger.e("[Network@webSocketHandshakeResponseReceived]", e);
        }
        DevToolsUtils.sendToDebugger(bridge,
                "Network.webSocketHandshakeResponseReceived", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void webSocketFrameSent(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            params.put("requestId", webSocketRequestId);
            long uptimeMillis = SystemClock.uptimeMillis();
            double seconds = uptimeMillis / 1000.0;
            params.put("timestamp", seconds);
            JSONObject response = new JSONObject();
            // Opcode 1 is the WebSocket text-frame opcode, and every frame is reported as masked
            // whatever args holds.
            response.put("opcode", 1);
            response.put("mask", true);
            response.put("statusText", args.optString("msg"));
            // Sent frames take their payload from data, while received frames take theirs from
            // msg.
            response.put("payloadData", args.optString("data"));
            params.put("response", response);
        } catch (JSONException e) {
            MSCLogger.e("[Network@webSocketFrameSent]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.webSocketFrameSent", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void webSocketFrameReceived(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            params.put("requestId", webSocketRequestId);
            long uptimeMillis = SystemClock.uptimeMillis();
            double seconds = uptimeMillis / 1000.0;
            params.put("timestamp", seconds);
            JSONObject response = new JSONObject();
            response.put("opcode", 1);
            response.put("mask", true);
            response.put("payloadData", args.optString("msg"));
            params.put("response", response);
        } catch (JSONException e) {
            MSCLogger.e("[Network@webSocketFrameReceived]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.webSocketFrameReceived", params, scriptId, null);
    }

    @ChromeDevtoolsMethod
    public void webSocketClosed(DebuggerBridge bridge, long callbackId, String method, JSONObject args, String scriptId) {
        JSONObject params = new JSONObject();
        try {
            // Closing doesn't clear webSocketRequestId, so later events keep using it until the
            // next webSocketCreated.
            params.put("requestId", webSocketRequestId);
            long uptimeMillis = SystemClock.uptimeMillis();
            double seconds = uptimeMillis / 1000.0;
            params.put("timestamp", seconds);
        } catch (JSONException e) {
            MSCLogger.e("[Network@webSocketClosed]", e);
        }
        DevToolsUtils.sendToDebugger(bridge, "Network.webSocketClosed", params, scriptId, null);
    }

    private void sendResourceResult(DebuggerBridge bridge, long callbackId, boolean success, String stream, String scriptId) {
        // The reply has the shape {resource:{success, stream}}, where stream is "" on failure.
        // Nothing is sent when the bridge is null.
        JSONObject result = new JSONObject();
        try {
            JSONObject resource = new JSONObject();
            resource.put("success", success);
            resource.put("stream", stream);
            result.put("resource", resource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bridge != null) {
            bridge.sendCommand(callbackId, result, null, scriptId, null);
        }
    }

    private Observable<String> loadRemoteSourceMap(final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The framework version chooses both the cache directory and the download URL, so
                // each version has its own cache.
                String frameworkVersion = engine.getFrameworkInfo().getVersion();
                File zipFile = new File(getFrameworkSourceMapDir(frameworkVersion), "sourcemaps.zip");
                File sourceMapFile = new File(getFrameworkSourceMapDir(frameworkVersion), "sourcemaps");
                // entry is the url tail after the version, e.g. version 1.2.0 and a url ending
                // /1.2.0/app/x.js.map give /app/x.js.map. The url must contain the version string
                // for this cut to land correctly.
                String entry = url.substring(url.indexOf(frameworkVersion) + frameworkVersion.length());
                // A cached zip is reused without any checksum, and it is extracted only when the
                // sourcemaps directory is absent.
                if (zipFile.exists()) {
                    if (!sourceMapFile.exists()) {
                        ZipUtils.unzip(zipFile.getAbsolutePath(), sourceMapFile.getAbsolutePath());
                    }
                    emitEntry(subscriber, sourceMapFile, entry);
                    return;
                }
                // Reached only when no zip is cached; a returned size of zero or less counts as a
                // failed download.
                long fileSize = DevNetworkService.getInstance().downloadToFile(DevToolsUtils.getSourceMapsZipUrl(frameworkVersion), zipFile);
                if (fileSize <= 0) {
                    subscriber.onError(new RuntimeException("Failed to download file: " + (DevToolsUtils.getSourceMapsZipUrl(frameworkVersion))));
                } else {
                    ZipUtils.unzip(zipFile.getAbsolutePath(), sourceMapFile.getAbsolutePath());
                    emitEntry(subscriber, sourceMapFile, entry);
                }
            }
        });
    }

    private Observable<String> loadSourceMapEntry(final DevMetaInfoProvider.SourceMap sourceMap, final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Each map is cached under the per-app directory, as <name>.zip and an
                    // extracted <name> folder.
                    String cacheDir = getSourceMapDir();
                    File zipFile = new File(cacheDir, sourceMap.name + ".zip");
                    File unzipFile = new File(cacheDir, sourceMap.name);
                    String entry = url.substring(url.indexOf(sourceMap.name) + sourceMap.name.length());
                    // The cached zip is reused only when the expected md5 is non-empty and
                    // matches. Otherwise it is downloaded again over the old file and
                    // re-extracted.
                    if (zipFile.exists() && !TextUtils.isEmpty(sourceMap.md5) && sourceMap.md5.equals(FileUtils.getMd5(zipFile))) {
                        if (!unzipFile.exists()) {
                            ZipUtils.unzip(zipFile.getAbsolutePath(), unzipFile.getAbsolutePath());
                        }
                        // Runs even on the cached path; its own md5 marker makes repeat runs
                        // return early.
                        renameDuplicateSources(unzipFile);
                        emitEntry(subscriber, unzipFile, entry);
                        return;
                    }
                    long fileSize = DevNetworkService.getInstance().downloadToFile(sourceMap.url, zipFile);
                    if (fileSize <= 0) {
                        subscriber.onError(new RuntimeException("Failed to download file: " + sourceMap.url));
                    } else {
                        ZipUtils.unzip(zipFile.getAbsolutePath(), unzipFile.getAbsolutePath());
                        renameDuplicateSources(unzipFile);
                        emitEntry(subscriber, unzipFile, entry);
                    }
                } catch (Exception e) {
                    // Any exception from hashing, downloading or unzipping becomes an onError
                    // rather than escaping the subscriber.
                    subscriber.onError(e);
                }
            }
        });
    }

    private static void emitEntry(Subscriber<? super String> subscriber, File baseDir, String entry) {
        // Emits exactly one path and then completes, or emits exactly one error.
        String path = resolveEntryPath(baseDir, entry);
        if (path == null) {
            subscriber.onError(new RuntimeException("invalid source map entry: " + entry));
            return;
        }
        subscriber.onNext(path);
        subscriber.onCompleted();
    }

    private static String resolveEntryPath(File baseDir, String entry) {
        try {
            // Both paths are canonicalised, so ".." segments and symlinks are resolved before they
            // are compared.
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(baseDir.getAbsolutePath() + entry).getCanonicalPath();
            // The target must be the base itself or lie under it. E.g. base /x/sm with entry
            // /../o.map resolves to /x/o.map, fails the test and yields null; appending the
            // separator stops /x/sm2 from matching /x/sm.
            if (targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator)) {
                // Returns the plain concatenation, not the canonical form, which is the same
                // string that was checked.
                return baseDir.getAbsolutePath() + entry;
            }
        } catch (IOException e) {
            // An IOException while resolving is treated as an invalid entry and yields null.
            MSCLogger.i("CDP::Network", "resolveEntryPath error:" + ExceptionUtils.getStackTrace(e));
        }
        return null;
    }

    private void renameDuplicateSources(File unzipDir) {
        long startTime = SystemClock.elapsedRealtime();
        if (unzipDir == null || !unzipDir.exists() || !unzipDir.isDirectory()) {
            return;
        }
        // Nothing is rewritten unless both app-service.list.js.map and app-service.js.map exist in
        // the extracted folder.
        File jsListMapFile = new File(unzipDir, "app-service.list.js.map");
        File jsMapFile = new File(unzipDir, "app-service.js.map");
        File md5File = new File(unzipDir, "app-service.js.map.md5");
        if (!jsListMapFile.exists() || !jsMapFile.exists()) {
            return;
        }
        String md = "";
        try {
            // The md5 file records the hash of the last rewritten app-service.js.map. If it still
            // matches, the map was already processed and is left alone.
            if (md5File.exists()) {
                md = readUtf8(md5File);
                if (!TextUtils.isEmpty(md) && md.equals(FileUtils.getMd5(jsMapFile))) {
                    MSCLogger.i("CDP::Network", "changeDuplicateSourceMapName->no change cost:" + (SystemClock.elapsedRealtime() - startTime));
                    return;
                }
            }
            List<String> sourceFiles = new ArrayList<>();
            JSONObject list = new JSONObject(readUtf8(jsListMapFile));
            if (list.has("sources")) {
                final JSONArray sourcesArray = list.optJSONArray("sources");
                for (int i = 0; i < sourcesArray.length(); i++) {
                    sourceFiles.add(sourcesArray.getString(i));
                }
            }
            JSONObject map = new JSONObject(readUtf8(jsMapFile));
            if (map.has("sources")) {
                final JSONArray sourcesArray = map.optJSONArray("sources");
                if (sourcesArray != null && sourcesArray.length() > 0) {
                    final JSONArray updatedSourcesArray = new JSONArray();
                    for (int i = 0; i < sourcesArray.length(); i++) {
                        String source = sourcesArray.getString(i);
                        // A source also listed in the list map gets the /nouse prefix, e.g. list
                        // ["/pages/a.js"] with sources ["/pages/a.js","/pages/b.js"] gives
                        // ["/nouse/pages/a.js","/pages/b.js"].
                        if (sourceFiles.contains(source)) {
                            source = "/nouse" + source;
                        }
                        updatedSourcesArray.put(source);
                    }
                    map.put("sources", updatedSourcesArray);
                }
            }
            // The map is written to output.map, hashed, then renamed over the original. The stored
            // md5 is therefore of the bytes app-service.js.map holds afterwards, so the next
            // call's check matches.
            File outputFile = new File(unzipDir, "output.map");
            writeBytes(outputFile, map.toString().getBytes());
            if (outputFile.exists()) {
                md = FileUtils.getMd5(outputFile);
                writeBytes(md5File, md.getBytes());
                outputFile.renameTo(jsMapFile);
            }
        } catch (Exception e) {
            // Any read, parse or write error is logged, and the files stay as they were at the
            // point of failure.
            MSCLogger.i("CDP::Network", "changeDuplicateSourceMapName error:" + ExceptionUtils.getStackTrace(e));
        }
        MSCLogger.i("CDP::Network", "changeDuplicateSourceMapName->cost:" + (SystemClock.elapsedRealtime() - startTime));
    }

    private static String readUtf8(File file) throws IOException {
        // Reads the whole file into memory and decodes it as UTF-8; the source is closed even when
        // reading fails.
        okio.BufferedSource source = Okio.buffer(Okio.source(file));
        try {
            return source.readByteString().utf8();
        } finally {
            source.close();
        }
    }

    private static void writeBytes(File file, byte[] bytes) throws IOException {
        // Creates or truncates the file, writes all bytes and closes the sink on every path.
        okio.BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            sink.write(bytes).emit().flush();
        } finally {
            sink.close();
        }
    }

    private String getSourceMapDir() {
        // Per-app cache at files/devtools/sourcemap/<appId> in the app's internal storage, created
        // on demand.
        File cacheDir = new File(MSCEnvHelper.getContext().getFilesDir().getAbsolutePath() + "/devtools/sourcemap/" + engine.getAppId());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    private String getFrameworkSourceMapDir(String frameworkVersion) {
        // Framework maps sit beside the app maps, in a framework folder with one subfolder per
        // version.
        File cacheDir = new File(MSCEnvHelper.getContext().getFilesDir().getAbsolutePath() + "/devtools/sourcemap/framework/" + frameworkVersion);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Reads one file sequentially in chunks and keeps the byte offset between calls. Instances are
     * reached through the static fileReaders map by their id.
     */
    public static class FileChunkReader {
        /**
         * Static across all readers, so ids don't repeat within the process.
         */
        private static final AtomicInteger idCounter = new AtomicInteger(0);
        private final String id;
        private final String path;
        private int offset;

        private static String nextId() {
            // The first id is "1001", then "1002", and so on.
            return String.valueOf(idCounter.incrementAndGet() + 1000);
        }

        public FileChunkReader(String path) {
            this.path = path;
            this.id = nextId();
        }

        public String getId() {
            return id;
        }

        /**
         * The file is reopened on each call and read from the saved offset, returning up to count
         * bytes as Base64 without line breaks. For a 10-byte file and count 4, calls return 4, 4
         * and 2 bytes encoded, then "". A missing file, end of file or error returns "", and the
         * offset moves only after a successful read.
         */
        public String readChunk(int count) {
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }
            RandomAccessFile randomAccessFile = null;
            // count must not be negative, since the array is built before the try; a count of 0
            // reads nothing and returns "".
            byte[] bytes = new byte[count];
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                randomAccessFile.seek(offset);
                int readCount = randomAccessFile.read(bytes);
                if (readCount < 0) {
                    return "";
                }
                offset += readCount;
                return Base64.encodeToString(bytes, 0, readCount, Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(randomAccessFile);
            }
            return "";
        }
    }
}
