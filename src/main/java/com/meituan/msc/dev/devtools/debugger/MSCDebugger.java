/*
 * Connects one MSC engine to a remote IDE debugger over a Pike tunnel, then serves Chrome DevTools
 * Protocol style requests from the IDE and reports the session's lifecycle. The constructor reads
 * the session settings from the launch intent. connect() waits for app meta info, authenticates a
 * Pike client, and on success builds a PikeDevToolsClient; in liveDebug or attachDebug mode it
 * then sets up a UDS connection and the domain handlers, and in liveReload mode it only pings. IDE
 * messages arrive through onMessage and are routed by type; debug requests go into two queues that
 * one worker thread drains into either the WebView overlay handler or the DomainDispatcher. A
 * single status field only moves forward by code, and failure, stop and close all end in
 * closeConnection, which tears down listeners, subscriptions, ping and connections.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;

import base.app.info.AppInfo;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.PikeTunnelMonitor;
import com.dianping.sdk.pike.TunnelStateListener;
import com.dianping.sdk.pike.auth.AuthCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.crashreporter.CrashInfoProvider;
import com.meituan.crashreporter.ErrorReporter;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.aop.ContainerDebugAop;
import com.meituan.msc.dev.devtools.debugger.domain.CSS;
import com.meituan.msc.dev.devtools.debugger.domain.DOM;
import com.meituan.msc.dev.devtools.debugger.domain.Debugger;
import com.meituan.msc.dev.devtools.debugger.domain.IO;
import com.meituan.msc.dev.devtools.debugger.domain.MSCAppData;
import com.meituan.msc.dev.devtools.debugger.domain.MSCStorage;
import com.meituan.msc.dev.devtools.debugger.domain.Network;
import com.meituan.msc.dev.devtools.debugger.domain.Overlay;
import com.meituan.msc.dev.devtools.debugger.domain.Page;
import com.meituan.msc.dev.devtools.debugger.domain.Target;
import com.meituan.msc.dev.devtools.debugger.domain.overlay.WebViewOverlayDomain;
import com.meituan.msc.dev.devtools.debugger.metainfo.DevMetaInfoProvider;
import com.meituan.msc.dev.devtools.debugger.reporter.DebuggerReporter;
import com.meituan.msc.dev.devtools.debugger.reporter.DebugTraceReporter;
import com.meituan.msc.dev.devtools.debugger.reporter.CustomDebuggerReporter;
import com.meituan.msc.dev.devtools.debugger.support.CommonException;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.devsupport.devtools.DevToolsInspector;
import com.meituan.msc.dev.devtools.debugger.support.GsonHolder;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.debugger.support.VersionUtils;
import com.meituan.msc.dev.devtools.inspector.DomainDispatcher;
import com.meituan.msc.dev.devtools.inspector.InspectorException;
import com.meituan.msc.dev.devtools.inspector.rpc.message.JsonRpcRequest;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.dev.devtools.network.inspect.InspectorInterceptor;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.dev.tools.ToastUtil;
import com.meituan.msc.devsupport.devtools.NodeIdInfoHelper;
import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.container.ContainerStates;
import com.meituan.msc.modules.container.MSCWidgetFragment;
import com.meituan.msc.modules.devtools.DevToolsAgent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleEventListener;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.manager.NamedValue;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.widget.MSCAlertDialog;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;
import com.meituan.msc.modules.reporter.ReportHelper;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.utils.io.IOUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ExceptionUtils;
import com.sankuai.common.utils.ReflectUtils;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Headers;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registered as a module named MSCDebugger, and registered again as the engine's DevToolsAgent by
 * updateRuntime. As a CdpListener it receives raw tunnel messages and errors once
 * changeStatusConnection adds it to the CdpConnection.
 */
@ModuleName(name = "MSCDebugger")
public class MSCDebugger extends ModuleBase implements CdpConnection.CdpListener, DevToolsAgent {

    /**
     * Called from changeStatus on whatever thread changes the status, with the old and new values,
     * before the status field is written.
     */
    public interface DebuggerStatusListener {
        void onStatusChanged(DebuggerStatus oldStatus, DebuggerStatus newStatus);
    }

    /**
     * The `what` value that marks the one delayed-disconnect message; scheduleDisconnect uses
     * hasMessages on it so that only one can be pending.
     */
    private static final int MSG_ID_DISCONNECT = 554212041;
    /**
     * Grace period of 10 seconds between the IDE reporting a lost connection or an error and
     * doOnFailed running; any ordinary IDE message received in that window cancels it.
     */
    private static final long DISCONNECT_DELAY = 10 * 1000L;

    /**
     * Not final because updateRuntime swaps in a new engine; domain objects built earlier keep the
     * engine they were constructed with.
     */
    private MSCEngine runtime;
    /**
     * Created once in changeStatusConnection and reused on later connects; closeConnection clears
     * it only inside the disconnect callback.
     */
    private PikeDevToolsClient inspectorConnection;
    /**
     * Set in changeStatusConnection and closed and nulled only in the inspector client's
     * disconnect callback inside closeConnection.
     */
    private CdpConnection pikeConnection;
    /**
     * Built lazily by startRemoteDebug and nulled by liveReload; while it is null, processMessage
     * returns early, so no local Network or DOM events are dispatched.
     */
    private DomainDispatcher domainDispatcher;
    /**
     * Volatile because the request worker thread and the Rx callbacks read it while changeStatus
     * writes it.
     */
    private volatile DebuggerStatus status = DebuggerStatus.UNKNOWN;
    /**
     * Handles the WebView-domain commands that DevToolsUtils.isWebViewDomain selects in
     * dispatchRequest; created together with the dispatcher.
     */
    private WebViewOverlayDomain debugEventHandler;
    /**
     * The three subscriptions are kept so that closeConnection, reload and liveReload can cancel
     * work that is still in flight.
     */
    private Subscription reloadSubscription;
    private Subscription remoteDebugSubscription;
    private Subscription connectSubscription;
    /**
     * A non-null value in this field or the next three means that listener is currently
     * registered; registerListeners and unregisterListeners rely on that to avoid double
     * registration or removal.
     */
    private TunnelStateListener tunnelStateListener;
    private CrashInfoProvider crashInfoProvider;
    private Runnable enterBackgroundListener;
    private Runnable enterForegroundListener;

    /**
     * When non-null, startRemoteDebug has already done its setup and does nothing more; liveReload
     * closes and nulls it so that the next startRemoteDebug rebuilds everything against a fresh
     * connection.
     */
    private UDSConnectionManager remoteDebugClient;
    /**
     * True from liveReload until the reload is confirmed (start params acknowledged, or reload()
     * outside remote-debug mode) or the connection closes; while true, dispatchRequest drops
     * requests and compile and liveReload messages are ignored.
     */
    private boolean reloading = false;
    /**
     * -1 means no reload was timed; reportReloadDuration reports a duration only for values above
     * 0.
     */
    private long reloadStartTime = -1;
    /**
     * Intent flag only; isWidgetDebugEnabled also consults the stored preference when this is
     * false.
     */
    private boolean widgetDebug = false;
    private String ideVersion = "";

    private final String debugSessionId;
    private final String mscVersion;
    private final String runMode;
    private final boolean sourceMap;
    /**
     * Not final because the constructor can turn "launch" into "attach"; getDebugType and
     * buildStartParams see the adjusted value.
     */
    private String debugType;

    private final DebuggerReporter debuggerReporter;
    private final CustomDebuggerReporter customReporter;
    private final EventReporter reporter;
    private final JsonConverter jsonParser;
    /**
     * Copy-on-write so that changeStatus can iterate while listeners are added or cleared from
     * other threads.
     */
    private final List<DebuggerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    /**
     * Created on the first startPing and dropped by stopPing, so every connection after a close
     * gets a new sender bound to the pikeConnection current at that time.
     */
    private PingSender pingController;
    /**
     * Volatile loop flag for the request worker: handleRemoteRequest sets it when it starts the
     * worker, and closeConnection clears it so that the loop ends.
     */
    private volatile boolean handlingRequests = false;
    /**
     * Membership only sends a request to the priority queue so that it is handled before normal
     * requests; which handler receives it is decided separately in dispatchRequest.
     */
    private final Set<String> webViewMethods = new HashSet<>(Arrays.asList(
            "CSS.enable",
            "CSS.getMatchedStylesForNode",
            "CSS.getComputedStyleForNode",
            "DOM.enable",
            "Runtime.enable",
            "Runtime.evaluate",
            "Overlay.enable",
            "Overlay.highlightNode",
            "Overlay.hideHighlight",
            "Debugger.enable",
            "MSCAppData.getActivePage",
            "MSCAppData.getComponents",
            "Network.enable"
    ));
    /**
     * Runs on the main looper. arg1 carries the error code and obj carries the message for
     * doOnFailed.
     */
    private final Handler disconnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ID_DISCONNECT) {
                // String.valueOf turns a missing obj into the text "null" rather than passing null
                // to doOnFailed.
                doOnFailed(msg.arg1, String.valueOf(msg.obj));
            }
        }
    };

    /**
     * Returned by createClient; when the session is in liveDebug mode, it mirrors each HTTP
     * exchange as CDP Network events tagged with one shared uniqueCode, in this order:
     * requestWillBeSent, requestWillBeSentExtraInfo, responseReceivedExtraInfo, responseReceived,
     * dataReceived, then loadingFinished or loadingFailed.
     */
    private Interceptor2 networkInterceptor = new Interceptor2() {
        @Override
        public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
            Request request = chain.request();
            // In every run mode other than liveDebug, the request passes through untouched and no
            // events are produced.
            if (!isEnabled()) {
                return chain.proceed(request);
            }
            // Joins the request's hash and the current time in milliseconds, so a request hashing
            // to 12345 sent at time 1000 gets "12345-1000"; the events of one exchange are matched
            // by this code.
            String uniqueCode = request.hashCode() + "-" + System.currentTimeMillis();
            JSONObject requestWillBeSent = new JSONObject();
            try {
                requestWillBeSent.put("url", request.url());
                requestWillBeSent.put("headers", headersToJson(request.headers()));
                requestWillBeSent.put("method", request.method());
                requestWillBeSent.put("initialPriority", "VeryHigh");
                requestWillBeSent.put("uniqueCode", uniqueCode);
                RequestBody requestBody = request.body();
                if (requestBody != null) {
                    // contentLength can be negative when unknown; Math.max clamps the initial
                    // capacity to 0, because a negative capacity would make the
                    // ByteArrayOutputStream constructor throw.
                    ByteArrayOutputStream bo = new ByteArrayOutputStream((int) Math.max(0L, requestBody.contentLength()));
                    requestBody.writeTo(bo);
                    // The body bytes are decoded with the platform default charset.
                    String postData = bo.toString();
                    requestWillBeSent.put("hasPostData", true);
                    requestWillBeSent.put("postData", postData);
                    requestWillBeSent.put("mixedContentType", requestBody.contentType());
                }
                sendMessageSimplify(requestWillBeSent, "Network.requestWillBeSent");

                // The same JSON object is reused for the ExtraInfo event, with an extra
                // uniqueCode1 key holding the same code.
                requestWillBeSent.put("uniqueCode1", uniqueCode);
                sendMessageSimplify(requestWillBeSent, "Network.requestWillBeSentExtraInfo");
            } catch (JSONException e) {
                MSCLogger.logException("[MSCDebugger@intercept]", e);
            }
            // 执行接口请求
            RawResponse response = chain.proceed(request);

            // Copies the response headers before the body is read, so that the rebuilt response
            // below can carry them.
            Headers responseHeaders = new Headers.Builder().addAll(response.headers()).build();
            // 包装响应体并返回
            InputStream responseStream = null;
            // Defaults used when there is no body: empty data text and an empty byte array.
            ResponseBody responseBody = response.body();
            String dataString = "";
            byte[] dataBytes = new byte[0];
            try {
                JSONObject responseReceivedExtraInfo = new JSONObject();
                JSONObject jsonObject = headersToJson(response.headers());
                responseReceivedExtraInfo.put("blockedCookies", new JSONArray());
                responseReceivedExtraInfo.put("headers", jsonObject);
                responseReceivedExtraInfo.put("uniqueCode", uniqueCode);
                sendMessageSimplify(responseReceivedExtraInfo, "Network.responseReceivedExtraInfo");

                // Network.responseReceived
                JSONObject responseReceived = new JSONObject();
                responseReceived.put("status", response.code());
                responseReceived.put("url", response.url());
                // statusText is simply the numeric code as text, so 404 gives "404".
                responseReceived.put("statusText", String.valueOf(response.code()));
                responseReceived.put("connectionReused", true);
                responseReceived.put("connectionId", 0);
                responseReceived.put("encodedDataLength", 0);
                responseReceived.put("securityState", "secure");
                responseReceived.put("uniqueCode", uniqueCode);
                // contentType is whatever the body reports; "application/json" is used only when
                // there is no body at all.
                responseReceived.put("mimeType", responseBody != null ? responseBody.contentType() : "application/json");
                sendMessageSimplify(responseReceived, "Network.responseReceived");

                // Network.dataReceived
                JSONObject responseInfo = new JSONObject();
                responseInfo.put("status", response.code());
                // Reports the declared content length, which need not equal the number of bytes
                // read below.
                responseInfo.put("dataLength", responseBody != null ? responseBody.contentLength() : 0);
                responseInfo.put("encodedDataLength", 0);
                responseInfo.put("uniqueCode", uniqueCode);
                // Seconds as a fraction: 1500 ms becomes 1.5.
                responseInfo.put("timestamp", (double) System.currentTimeMillis() / 1000);

                if (responseBody != null) {
                    responseStream = responseBody.source();
                    if (responseStream != null) {
                        // Reads the whole body into memory; this consumes the original stream,
                        // which is why the response is rebuilt before it is returned.
                        dataBytes = IOUtils.toByteArray(responseStream);
                        dataString = new String(dataBytes);
                    }
                }
                responseInfo.put("data", dataString);

                sendMessageSimplify(responseInfo, "Network.dataReceived");

                // Network.loadingFinished/loadingFailed
                if (response.code() == 200) {
                    JSONObject loadingFinished = new JSONObject();
                    loadingFinished.put("encodedDataLength", 0);
                    loadingFinished.put("uniqueCode", uniqueCode);
                    loadingFinished.put("shouldReportCorbBlocking", false);
                    loadingFinished.put("timestamp", (double) System.currentTimeMillis() / 1000);
                    sendMessageSimplify(loadingFinished, "Network.loadingFinished");
                } else {
                    JSONObject loadingFailed = new JSONObject();
                    loadingFailed.put("errorText", dataString);
                    loadingFailed.put("type", "Fetch");
                    loadingFailed.put("uniqueCode", uniqueCode);
                    loadingFailed.put("timestamp", (double) System.currentTimeMillis() / 1000);
                    sendMessageSimplify(loadingFailed, "Network.loadingFailed");
                }
            } catch (JSONException e) {
                MSCLogger.logException("[MSCDebugger@intercept]", e);
            }

            // When the body stream was read, the caller gets a new response with the copied
            // headers and a body that replays the buffered bytes; with no body or no source, the
            // original response is returned as is.
            return responseStream != null ? new RawResponse.Builder(response).headers(responseHeaders.asList())
                    .body(new InspectorInterceptor.InspectingResponseBody(responseBody, new ByteArrayInputStream(dataBytes)))
                    .build() : response;
        }
    };

    private DevMetaInfoProvider metaInfoProvider;

    /**
     * Both queues are unbounded; takeRequest empties the priority queue first, so a WebView method
     * queued after a normal request is still handled before it.
     */
    private final BlockingQueue<Pair<JSONObject, JsonRpcRequest>> requestQueue;
    private final BlockingQueue<Pair<JSONObject, JsonRpcRequest>> priorityRequestQueue;

    public MSCDebugger(MSCEngine runtime, Intent params) {
        // statusListeners is still empty at this point, so the move from UNKNOWN to CREATE
        // notifies nobody.
        changeStatus(DebuggerStatus.CREATE);
        this.runtime = runtime;
        this.debugSessionId = IntentUtils.getString(params, "debugSessionId");
        mscVersion = IntentUtils.getString(params, "mscVersion");
        // runMode must be set before the isEnabled check below, because isEnabled is true only for
        // liveDebug, which is also the default when the extra is missing or empty.
        runMode = getStringExtraOrDefault(params, "runMode", "liveDebug");

        // The inspector is switched on only in liveDebug mode.
        if (isEnabled() && DevToolsUtils.getInspector() != null) {
            DevToolsUtils.getInspector().setEnabled(true);
        }

        String distUrl = IntentUtils.getStringExtra(params, "checkUpdateUrl");
        sourceMap = IntentUtils.getBooleanExtra(params, "sourceMap", false);
        widgetDebug = IntentUtils.getBooleanExtra(params, "isWidgetDebug", false);
        // Runs after widgetDebug is read, because isWidgetDebugEnabled checks that field first.
        setDebuggerStatusVisible(isWidgetDebugEnabled());

        ideVersion = IntentUtils.getStringExtra(params, "ideVersion");
        debugType = getStringExtraOrDefault(params, "debugType", "launch");
        // Examples: launch with no checkUpdateUrl becomes attach; launch with a URL but with a
        // locked meta info stored for the app becomes attach; only launch with a URL and no locked
        // entry stays launch.
        if ("launch".equals(debugType)) {
            // 没有checkUpdateUrl或本地已有锁定版本时，按挂载调试处理
            if (TextUtils.isEmpty(distUrl) || AppLockStore.getMetaInfo(runtime.getAppId()) != null) {
                debugType = "attach";
            }
        }
        // The debugger reporter is created first because the custom reporter is given its trace
        // id.
        debuggerReporter = new DebuggerReporter(buildReporterInfo(), runMode, ideVersion, debugType, distUrl, debugSessionId);
        customReporter = new CustomDebuggerReporter(runtime, runMode, ideVersion, debugType, debuggerReporter.getTraceId(), debugSessionId);
        reporter = new EventReporter(ReportCommonParams.create(runtime));
        jsonParser = new JsonConverter();

        // Meta info is fetched only when a checkUpdateUrl was supplied; otherwise metaInfoProvider
        // stays null and the Network domain receives null.
        if (!TextUtils.isEmpty(distUrl)) {
            metaInfoProvider = new DevMetaInfoProvider(runtime, distUrl);
            metaInfoProvider.fetchMetaInfo();
        }
        // Placed after both reporters exist, because reportCreate sends through each of them.
        reportCreate();
        requestQueue = new LinkedBlockingQueue<>();
        priorityRequestQueue = new LinkedBlockingQueue<>();

        DebugTraceReporter.setDebugger(this);
        DebugTraceReporter.setIdeVersion(ideVersion);
        DebugTraceReporter.setDebugSessionId(debugSessionId);
    }

    /**
     * Uses page-level report params when the engine has a current page with a renderer. The SSR
     * flags stay null unless the renderer has pageData with ssrInfo. In every other case it falls
     * back to engine-level params.
     */
    private ReportCommonParams buildReporterInfo() {
        ReportCommonParams params;
        MSCPage page = runtime.getCurrentPage();
        BaseRenderer renderer = null;
        if (page != null) {
            renderer = page.getRenderer();
            if (renderer != null) {
                Boolean isSSR = null;
                Boolean isSSRTakeOver = null;
                if (renderer.pageData != null && renderer.pageData.ssrInfo != null) {
                    isSSR = renderer.pageData.ssrInfo.isSSR();
                    isSSRTakeOver = renderer.pageData.ssrInfo.isSSRTakeOver();
                }

                params = ReportCommonParams.createForPage(runtime, renderer, page.getPagePath(),
                        isSSR, page.isLaunchPage(), isSSRTakeOver);
                return params;
            }
        }
        params = ReportCommonParams.create(runtime);
        return params;
    }

    /**
     * Requires a non-empty debugSessionId and a status below CONNECTING. Listeners are registered
     * before subscribing so that tunnel and background events during the connection attempt are
     * reported. The environment check runs on io and the connection is set up on the main thread.
     * Any error ends in doOnFailed.
     */
    public void connect() {
        MSCLogger.log(MscIdeTags.buildTag("MSCDebugger"), "[MSCDebugger@connect]");
        if (TextUtils.isEmpty(debugSessionId)) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "null debugSessionId");
            return;
        } else if (getStatus().code >= DebuggerStatus.CONNECTING.code) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "connect->has connected:" + status);
            return;
        }
        changeStatus(DebuggerStatus.CONNECTING);
        MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "connect->status:" + status + ",debugSessionId:" + debugSessionId);
        registerListeners();
        connectSubscription = createEnvCheckObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<CdpConnection>>() {
                    @Override
                    public Observable<CdpConnection> call(Boolean aBoolean) {
                        // buildPikeConfig runs once per env-check emission, so retry(1)
                        // resubscribes once with the same client, which
                        // createPikeConnectObservable stops and starts again.
                        return createPikeConnectObservable(buildPikeConfig()).retry(1);
                    }
                })
                .subscribe(new Action1<CdpConnection>() {
                    @Override
                    public void call(CdpConnection cdpConnection) {
                        doOnConnected(cdpConnection);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        doOnError(throwable);
                    }
                });
    }

    /**
     * Valid only while both connections exist and the status is PIKE_CONNECTED or IDE_CONNECTED.
     * In remote-debug mode it waits for meta info again and then calls startRemoteDebug, which
     * rebuilds its setup after a liveReload has cleared it. In other modes it only closes out a
     * pending reload and reports its duration.
     */
    public void reload() {
        MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "reload->status:" + status + ",debugSessionId:" + debugSessionId);
        if (inspectorConnection == null || pikeConnection == null) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "reload->connection is null");
            return;
        } else if (!isConnected()) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "reload->has closed:" + status);
            return;
        }
        if (isRemoteDebugMode()) {
            // Cancels any earlier reload so that only the latest env check triggers
            // startRemoteDebug.
            unsubscribeAll(reloadSubscription);
            reloadSubscription = createEnvCheckObservable()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            startRemoteDebug();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            doOnReloadError(throwable);
                        }
                    });
        } else if (reloading) {
            reloading = false;
            reportReloadDuration(reloadStartTime);
        }
    }

    /**
     * Emits a single true and completes, either at once when the update manager has an MSC version
     * and its meta info is ready, or at the first AppPropUpdated event. It never emits an error,
     * and it emits nothing if that event never comes.
     */
    private Observable<Boolean> createEnvCheckObservable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"), "envCheck start");
                UpdateManager2 updateManager = runtime.getUpdateManager();
                if (updateManager != null && !TextUtils.isEmpty(updateManager.getMscVersion()) && updateManager.isMetaInfoReady()) {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "metaInfo has ready");
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    runtime.addEventListener("AppPropUpdated", new ModuleEventListener() {
                        @Override
                        public void onReceive(NamedValue namedValue) {
                            // The listener removes itself on the first event even when the
                            // subscriber has already gone, so it runs at most once.
                            runtime.removeEventListener(this);
                            MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "metaInfo from callback");
                            if (subscriber != null && !subscriber.isUnsubscribed()) {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a new PikeClient on each call, with business params that identify the device, the app
     * and this debug session. Each call also creates its own single-thread executor for
     * dispatching tunnel messages.
     */
    private PikeClient buildPikeConfig() {
        IEnvInfo info = MSCEnvHelper.getEnvInfo();
        HashMap<String, String> bizParams = new HashMap<>();
        bizParams.put("connectionType","target");
        bizParams.put("targetId", info.getUUID());
        bizParams.put("inspectorId", debugSessionId);
        bizParams.put("targetAppId", String.valueOf(AppInfo.getTargetAppId()));
        bizParams.put("osName", "Android");
        bizParams.put("osVersion", Build.VERSION.RELEASE);
        bizParams.put("deviceModel", Build.MODEL);
        bizParams.put("appCode", info.getAppCode());
        // With version name "12.3.0" and build number "456" this gives "12.3.0(456)"; with an
        // empty build number it gives just "12.3.0".
        bizParams.put("appVersion", TextUtils.isEmpty(info.getBuildNumber()) ? info.getAppVersionName()
                : String.format("%s(%s)", info.getAppVersionName(), info.getBuildNumber()));
        bizParams.put("appId", info.getAppID());
        // Prefers the version the update manager reports and falls back to the mscVersion from the
        // launch intent.
        bizParams.put("mscVersion", !TextUtils.isEmpty(runtime.getUpdateManager().getMscVersion())
                ? runtime.getUpdateManager().getMscVersion() : mscVersion);  // targetAPP的mscVersion版本号
        bizParams.put("mscNativeVersion", "1.60.403");  // 底包版本号
        bizParams.put("mscDebugSDKVersion", "10.5"); // MSC IDE连接Debugger使用的SDK的版本
        bizParams.put("renderType", DevToolsUtils.describePageType(runtime)); // 框架类型
        bizParams.put("MSCIDEDebugTraceId", debuggerReporter.getTraceId());
        PikeConfig config = new PikeConfig.Builder()
                .bizId("msc_studio_remote_debug")
                .setAlias(MSCEnvHelper.getEnvInfo().getUUID())
                .setExtraParams(bizParams)
                .executor(Jarvis.newSingleThreadExecutor("cdp-msg-dispatch"))
                .build();

        return PikeClient.newClient(MSCEnvHelper.getContext(), config);
    }

    /**
     * Auth success emits a CdpConnection carrying the connection information. Auth failure becomes
     * a CommonException, so its code reaches doOnFailed. An already started client is restarted so
     * the auth callback fires again.
     */
    private Observable<CdpConnection> createPikeConnectObservable(@NonNull PikeClient pikeClient) {
        return Observable.create(new Observable.OnSubscribe<CdpConnection>() {
            @Override
            public void call(Subscriber<? super CdpConnection> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed()) {
                    return;
                }
                MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"), "pikeConnect start");
                pikeClient.setAuthCallback(new AuthCallback() {
                    @Override
                    public void onAuthSuccess(@Nullable Map<String, String> connectionInformation) {
                        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"), "onAuthSuccess->runMode:"
                                + runMode + ", status:" + status + ",extra:" + GsonHolder.getGson().toJson(connectionInformation));
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            // connectionInformation may be null; doOnConnected checks for that
                            // before reading headers from it.
                            subscriber.onNext(new CdpConnection(pikeClient, buildInspectorParams(),
                                    connectionInformation));
                            subscriber.onCompleted();

                        }
                    }

                    @Override
                    public void onAuthFailure(int code, String message) {
                        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"), "onAuthFailure->" + formatError(code, message));
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onError(new CommonException(code, message));
                        }
                    }
                });
                if (pikeClient.isStarted()) pikeClient.stop();
                pikeClient.start();
            }
        });
    }



    /**
     * A CommonException keeps its own code and message; any other throwable, such as a runtime
     * error in the chain, becomes code -9999 with its stack trace.
     */
    private void doOnError(Throwable e) {
        if (e instanceof CommonException) {
            CommonException exception = (CommonException) e;
            doOnFailed(exception.getCode(), exception.getMessage());
        } else {
            doOnFailed(-9999, "connect error:" + ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Same mapping as doOnError, but with a reload prefix so that reload failures can be told
     * apart in the report.
     */
    private void doOnReloadError(Throwable e) {
        if (e instanceof CommonException) {
            CommonException exception = (CommonException) e;
            doOnFailed(exception.getCode(), exception.getMessage());
        } else {
            doOnFailed(-9999, "reload error:" + ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * PIKE_CONNECTED is set first so that any failure from here on is classified as
     * IDE_CONNECT_FAILED by doOnFailed.
     */
    private void doOnConnected(CdpConnection cdpConnection) {
        Map<String, String> extra = cdpConnection.getHeaders();
        changeStatus(DebuggerStatus.PIKE_CONNECTED);
        if (extra != null && extra.containsKey("inspectorConnectionStatus")) {
            // This local status shadows the field of the same name for this block. A header of "1"
            // continues; "0", or text that cannot be parsed (which gives -1), reports IDE offline
            // and fails with -1002; a missing header is not checked.
            int status = VersionUtils.parseIntOrDefault(extra.get("inspectorConnectionStatus"), -1);
            if (status != 1) {
                reportDisconnect();
                doOnFailed(-1002, "IDE离线");
                return;
            }
        }

        // updateInfo is a JSON object with title, message and timeInterval in days (1 by default);
        // malformed JSON is only printed and the connection carries on.
        if (extra != null && extra.containsKey("updateInfo")) {
            String updateInfo = extra.get("updateInfo");
            try {
                JSONObject json = new JSONObject(updateInfo);
                String title = json.optString("title", "");
                String message = json.optString("message", "");
                double timeInterval = json.optDouble("timeInterval", 1);
                showUpgradeDialog(title, message, timeInterval);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        changeStatusConnection(cdpConnection);
    }

    /**
     * Stores the connection and subscribes this object to its messages. The inspector client is
     * created only the first time, so a later connect reuses it with its existing subscription.
     * runMode then picks the next step, and any mode other than the three known ones starts
     * neither remote debug nor ping.
     */
    private void changeStatusConnection(CdpConnection pikeConnection) {

        MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "doOnConnected->status:" + status);
        this.pikeConnection = pikeConnection;
        this.pikeConnection.addListener(this);
        if (inspectorConnection == null) {
            inspectorConnection = new PikeDevToolsClient(pikeConnection, reporter, this);
            inspectorConnection.setIdeVersion(ideVersion);
            inspectorConnection.setIdeMachineId(debugSessionId);
            // An unsuccessful result from the inspector client fails the whole session through
            // doOnFailed, with that result's code and detail.
            inspectorConnection.messages().subscribe(new Action1<DebuggerBridge.ResultInfo>() {
                @Override
                public void call(DebuggerBridge.ResultInfo resultInfo) {
                    if (!resultInfo.success) {
                        doOnFailed(resultInfo.code, resultInfo.detail);
                    }
                }
            });
        }
        if (isRemoteDebugMode()) {
            startRemoteDebug();
        } else if (isLiveReloadMode()) {
            startPing();
        }
    }

    /**
     * Skips null entries and subscriptions that have already ended, so callers can pass fields
     * that were never set.
     */
    private void unsubscribeAll(Subscription... subscription) {
        if (subscription == null || subscription.length == 0) {
            return;
        }
        for (Subscription item : subscription) {
            if (item != null && !item.isUnsubscribed())
                item.unsubscribe();
        }
    }

    /**
     * Does nothing outside remote-debug mode, or when a UDS client already exists. Otherwise it
     * wires the new client to the inspector client in both directions before subscribing, so that
     * events and commands flow from the first state change. It then sends the start params and,
     * once the IDE accepts them, ends any pending reload and starts pinging.
     */
    private void startRemoteDebug() {
        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"), "startRemoteDebug->开始");
        if (!isRemoteDebugMode()) {
            return;
        }
        if (remoteDebugClient == null) {
            remoteDebugClient = new UDSConnectionManager(runtime, reporter, sourceMap);
            remoteDebugClient.setEventSink(inspectorConnection);
            inspectorConnection.setController(remoteDebugClient);
            unsubscribeAll(remoteDebugSubscription);
            remoteDebugSubscription = remoteDebugClient.observeConnectionState()
                    .take(1)
                    .timeout(60L, TimeUnit.SECONDS)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (inspectorConnection != null) {
                                // buildStartParams returns null when the engine has no update
                                // manager or container listener, and that null is sent as it is.
                                inspectorConnection.sendMessage(buildStartParams(), new DebuggerBridge.ResultCallback() {
                                    @Override
                                    public void onResult(DebuggerBridge.ResultInfo result) {
                                        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"), "startRemoteDebug->reloading:" + reloading + ",result:" +
                                                (result == null ? "null" : result.success));
                                        if (result != null && result.success) {
                                            if (reloading) {
                                                reloading = false;
                                                reportReloadDuration(reloadStartTime);
                                            }
                                            startPing();
                                        }
                                    }
                                });
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "connect v8 error:" + ExceptionUtils.getStackTrace(throwable));
                            doOnFailed(-1004, ExceptionUtils.getStackTrace(throwable));
                        }
                    });
            // The dispatcher and the WebView handler are created only when they are missing;
            // liveReload clears them so that they are rebuilt around the new UDS client.
            if (domainDispatcher == null) {
                List<ChromeDevtoolsDomain> domains = new ArrayList<>();
                domains.add(new Target(runtime, remoteDebugClient));
                domains.add(new Page(runtime, remoteDebugClient));
                domains.add(new com.meituan.msc.dev.devtools.debugger.domain.Runtime(runtime, remoteDebugClient));
                domains.add(new Debugger(runtime, remoteDebugClient));
                domains.add(new CSS(runtime, remoteDebugClient));
                domains.add(new DOM(runtime, remoteDebugClient));
                domains.add(new Overlay(runtime, remoteDebugClient));
                domains.add(new Network(runtime, remoteDebugClient, metaInfoProvider));
                domains.add(new IO(runtime, remoteDebugClient));
                domains.add(new MSCAppData(runtime));
                domains.add(new MSCStorage(runtime));
                domainDispatcher = new DomainDispatcher(jsonParser, domains);
            }
            if (debugEventHandler == null) {
                debugEventHandler = new WebViewOverlayDomain(runtime, remoteDebugClient, this);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        try {
            // Any message whose text contains one of these substrings anywhere is left out of the
            // log, not only heartbeat messages; every message is still handled.
            if (!message.contains("ping")
                    && !message.contains("pong")
                    && !message.contains("connectionStatusResult")) {
                MSCLogger.log(MscIdeTags.buildOutgoing("MSCDebugger"), "IDE->native: message=" + message);
            }

            handleRemoteMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable throwable, String message) {
        // The throwable's message is appended directly after the given text, with no separator.
        StringBuilder errorMsg = new StringBuilder(message);
        if (throwable != null) {
            errorMsg.append(throwable.getMessage());
        }
        DebugTraceReporter.report(errorMsg.toString(), "receive_exception");
    }

    /**
     * Checks run in a fixed order: connection state, an empty type, then the two connection-health
     * types, which return before the pending disconnect is cancelled. Every other type, even an
     * unknown one, first cancels any pending disconnect and resumes the message looper.
     */
    private void handleRemoteMessage(String message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        DebugTraceReporter.reportMessage("", "handle_remote_message", jsonObject);
        if (!isConnected()) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "handleRemoteMessage->connection has closed, status:" + status);
            DebugTraceReporter.reportMessage("notConnected,status:" + status, "receive_not_connected", jsonObject);
            return;
        }
        String type = jsonObject.optString("type", "");
        if (TextUtils.isEmpty(type)) {
            DebugTraceReporter.reportMessage("", "receive_type_empty", jsonObject);
            return;
        }
        if ("connectionStatusResult".equals(type)) {
            // A missing field reads as 0, so only an explicit 1 marks the IDE connected; any other
            // value schedules a -2001 failure 10 seconds later unless an ordinary message arrives
            // first.
            int connectionStatus = jsonObject.optInt("inspectorConnectionStatus", 0);
            if (connectionStatus == 1) {
                markIdeConnected();
                cancelDisconnect();
            } else {
                scheduleDisconnect(-2001, "IDE连接断开");
            }
            DebugTraceReporter.reportMessage("inspectorConnectionStatus:" + connectionStatus, "receive_connection_status", jsonObject);
            return;
        }

        if ("messageErrorResult".equals(type)) {
            // An error result does not fail at once; it schedules a -2002 failure after the same
            // grace period, carrying the IDE's errMsg.
            scheduleDisconnect(-2002, jsonObject.optString("errMsg", ""));
            DebugTraceReporter.reportMessage("errMsg:" + jsonObject.optString("errMsg", ""), "receive_error_result", jsonObject);
            return;
        }
        cancelDisconnect();
        switch (type) {
            case "ping":
                if (inspectorConnection != null) {
                    inspectorConnection.connect(null);
                }
                break;
            case "stopRemoteDebug":
                stopConnection("IDEStop");
                break;
            case "sendDebugMessage":
                // A debug message also proves the IDE is attached, moving the status to
                // IDE_CONNECTED the first time. The request itself is a JSON string inside the
                // message field.
                markIdeConnected();
                DebugTraceReporter.reportMessage("", "receive", jsonObject);
                handleRemoteRequest(new JSONObject(jsonObject.optString("message")));
                break;
            case "compileStart":
                if (isReloading()) {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "not handle when reloading:" + type);
                } else {
                    ToastUtil.showToast("请稍等，编译中");
                }
                break;
            case "compileEnd":
                if (isReloading()) {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "not handle when reloading:" + type);
                } else {
                    ToastUtil.showToast("success".equals(jsonObject.optString("status", "")) ? "编译成功，加载中" : "编译失败，请重试");
                }
                break;
            case "resumeFromDebuggerWait":
                ContainerDebugAop.runPendingCall();
                break;
            case "liveReload":
                if (isReloading()) {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "not handle when reloading:" + type);
                } else {
                    String path = jsonObject.optString("path", "");
                    // An empty or missing path is logged and ignored inside liveReload.
                    liveReload(path);
                }
                break;
            default:
                MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "Improper JSON-RPC data: " + message);
                break;
        }
    }

    /**
     * The queues are unbounded, so add never blocks the tunnel thread that delivers IDE messages.
     */
    private void enqueueRequest(JSONObject jsonObject, JsonRpcRequest cdpRequest, boolean isPriority) {
        DebugTraceReporter.reportMessage("", "send_in_request_queue", jsonObject);
        if (isPriority) {
            priorityRequestQueue.add(Pair.create(jsonObject, cdpRequest));
        } else {
            requestQueue.add(Pair.create(jsonObject, cdpRequest));
        }
    }

    /**
     * Non-blocking: it returns the head of the priority queue if there is one, otherwise the head
     * of the normal queue, otherwise null. For example, with DOM.enable waiting in the priority
     * queue and Page.enable in the normal queue, DOM.enable comes out first.
     */
    private Pair<JSONObject, JsonRpcRequest> takeRequest() {
        try {
            // 优先取高优先级队列中的请求
            Pair<JSONObject, JsonRpcRequest> take = priorityRequestQueue.poll();
            if (take != null) {
                return take;
            }
            take = requestQueue.poll();
            if (take != null) {
                return take;
            }
        } catch (Exception e) {
            MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "takeRequest InterruptedException");
        }
        return null;
    }

    /**
     * 接受一条IDE端的request并放入队列处理，处理结果以response的形式发回IDE
     */
    private void handleRemoteRequest(JSONObject jsonObject) throws JSONException {
        if (inspectorConnection == null) {
            DebugTraceReporter.reportMessage("", "dispatch_peer_null", jsonObject);
            return;
        }
        if (!isConnected()) {
            MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "handleRemoteRequest->connection closed");
            DebugTraceReporter.reportMessage("notConnected,status:" + status, "dispatch_not_connected", jsonObject);
            return;
        }
        final JsonRpcRequest request = jsonParser.convertValue(jsonObject, JsonRpcRequest.class);
        // The priority flag depends only on whether the method is in webViewMethods.
        enqueueRequest(jsonObject, request, webViewMethods.contains(request.method));

        //处理消息的循环，从队列中获取消息，然后处理
        if (!handlingRequests) {
            MSCLogger.error(MscIdeTags.buildTag("MSCDebugger"), "handleRemoteRequest start looper");
            handlingRequests = true;
            ExecutorService requestExecutor = Jarvis.newThreadPoolExecutor("cdp-msg-handle-request", 1, 5, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            requestExecutor
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            while (handlingRequests) {
                                Pair<JSONObject, JsonRpcRequest> peek = takeRequest();
                                // An empty poll retries at once, without waiting.
                                if (peek == null) continue;
                                if (peek.first == null || peek.second == null) continue;
                                // 处理请求
                                if (inspectorConnection == null) {
                                    DebugTraceReporter.reportMessage("", "dispatch_peer_null", peek.first);
                                    return;
                                } else if (!isConnected()) {
                                    DebugTraceReporter.reportMessage("", "dispatch_not_connected", peek.first);
                                    return;
                                }
                                DebugTraceReporter.reportMessage("", "dispatch", peek.first);
                                try {
                                    dispatchRequest(peek.first, peek.second);
                                } catch (JSONException e) {
                                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "handleRemoteRequestInner JSONException");
                                }
                            }
                        }
                    });
            requestExecutor.shutdown();
        }
    }

    /**
     * Requests that arrive during a reload are dropped without a response. WebView-domain methods
     * go to the WebView handler, and no response is sent from here. Other methods go to the domain
     * dispatcher, with an InspectorException turned into an error object. A response is sent only
     * for requests that carry an id and whose result is not marked isAsync.
     */
    private void dispatchRequest(JSONObject jsonObject, JsonRpcRequest request) throws JSONException {
        JSONObject result = null;
        JSONObject errorResult = null;
        if (isReloading()) {
            DebugTraceReporter.reportMessage("", "dispatch_reloading", jsonObject);
            return;
        }
        try {
            if (inspectorConnection != null) {
                inspectorConnection.trackRequest(request.id, request.method, request.params, request.sessionId);
            }
            if (DevToolsUtils.isWebViewDomain(request.method, runtime)) {
                debugEventHandler.handleCommand(inspectorConnection, request.id, request.method, request.params, request.sessionId);
                // After DOM.getDocument, CSS.enable is also issued internally with id -1 and empty
                // params.
                if ("DOM.getDocument".equals(request.method)) {
                    debugEventHandler.handleCommand(inspectorConnection, -1, "CSS.enable", new JSONObject(), "");
                }
                DebugTraceReporter.reportMessage("", "dispatch_webview", jsonObject);
                return;
            }

            result = domainDispatcher.dispatch(
                    inspectorConnection,
                    request.id,
                    request.method,
                    request.params,
                    request.sessionId);
            DebugTraceReporter.reportMessage("", "dispatch_native", jsonObject);
        } catch (InspectorException e) {
            DebugTraceReporter.reportMessage("", "dispatch_exception", jsonObject);
            // Converting the exception's error object lets the failure go back to the IDE as the
            // response's error, in place of a result.
            errorResult = jsonParser.convertValue(e.getErrorObject(), JSONObject.class);
        }
        // A result such as {"isAsync":true} means nothing is sent from here for that request.
        if (result != null && result.optBoolean("isAsync", false)) {
            DebugTraceReporter.reportMessage("", "dispatch_is_async", jsonObject);
            return;
        }
        // Requests without an id are notifications and get no response.
        if (request.id != null) {
            if (inspectorConnection != null) {
                inspectorConnection.sendCommand(request.id, result, errorResult, request.sessionId, DebugTraceReporter.responseTrace);
            }

            if ("Page.getResourceTree".equals(request.method) && result != null) {
                // getJSONObject and getJSONArray throw when frameTree or resources is missing; the
                // exception goes up to the worker loop, which logs it.
                final JSONObject frameTree = result.getJSONObject("frameTree");
                final JSONArray resources = frameTree.getJSONArray("resources");
                // Run 500 ms later, so that the styleSheetAdded events reach the IDE after the
                // resource-tree response; only resources of type Stylesheet produce one.
                MainThreadUtil.postDelayedToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int length = resources.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = resources.getJSONObject(i);
                                String type = object.optString("type");
                                if ("Stylesheet".equals(type)) {
                                    JSONObject params = DevToolsUtils.createStyleSheetHeader(object.optString("url"),
                                            runtime);
                                    DevToolsUtils.reportScript(object.optString("url"), runtime);

                                    DevToolsUtils.sendToDebugger(
                                            inspectorConnection,
                                            "CSS.styleSheetAdded",
                                            params,
                                            null,
                                            null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }

        }
    }

    /**
     * Page routes are forwarded to the IDE only while connected; when disconnected the call is
     * only logged.
     */
    public void onAppRoute(String openType, String path) {
        if (!isConnected()) {
            MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "onAppRoute->connection closed");
            return;
        } else {
            MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "onAppRoute->openType:" + openType + ",pagePath:" + path);
        }

        if (inspectorConnection != null) {
            inspectorConnection.pushPage(openType, path);
        }
    }

    /**
     * stopConnection marks the session STOP and closes it unless the status is already terminal;
     * the direct closeConnection call makes sure teardown also runs after an earlier failure or
     * stop. The node-id cache is then cleared, and the inspector switched on in the constructor is
     * switched off.
     */
    public void close(String cause) {
        MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "close->from " + cause + " called");
        stopConnection(cause);
        closeConnection("called from " + cause);
        NodeIdInfoHelper.clearAll();
        if (DevToolsUtils.getInspector() != null) {
            DevToolsUtils.getInspector().setEnabled(false);
        }
    }

    /**
     * Synchronized with doOnFailed and stopConnection so that teardown does not interleave. The
     * tunnel is closed only in the inspector client's disconnect callback, while the UDS client is
     * closed at once. Clearing handlingRequests ends the request worker's loop. The status itself
     * is left unchanged.
     */
    private synchronized void closeConnection(String reason) {
        MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "closeConnection->status:" + status + ", reason:" + reason);
        unregisterListeners();
        unsubscribeAll(connectSubscription, remoteDebugSubscription, reloadSubscription);
        cancelDisconnect();
        stopPing();
        if (inspectorConnection != null) {
            inspectorConnection.disconnect(new DebuggerBridge.ResultCallback() {
                @Override
                public void onResult(DebuggerBridge.ResultInfo result) {
                    if (pikeConnection != null) {
                        pikeConnection.removeListener(MSCDebugger.this);
                        pikeConnection.close();
                        pikeConnection = null;
                    }
                    inspectorConnection = null;
                }
            });
        }
        if (remoteDebugClient != null) {
            remoteDebugClient.close();
            remoteDebugClient = null;
        }
        reloading = false;
        handlingRequests = false;
    }

    public boolean isConnected() {
        // Both the tunnel-level and the IDE-level connected states count, so requests are accepted
        // before the IDE first confirms itself.
        return (status == DebuggerStatus.PIKE_CONNECTED
                || status == DebuggerStatus.IDE_CONNECTED);
    }

    public boolean isConnecting() {
        return status == DebuggerStatus.CONNECTING;
    }

    public DebuggerStatus getStatus() {
        return status;
    }

    /**
     * On module release, tells the local DOM domain that the current page was popped; with no
     * current page key, nothing happens.
     */
    @Override
    public void release() {
        String currentPageUrl = DevToolsUtils.getCurrentPageKey();
        if (!TextUtils.isEmpty(currentPageUrl)) {
            sendPopPageEvent(currentPageUrl);
        }
    }

    /**
     * Hands an event collected outside the debugger (a launch event and its payload) to the
     * inspector of this engine.
     */
    public void notifyEvent(String eventName, String eventParams) {
        DevToolsInspector inspector = DevToolsUtils.getInspector();
        if (inspector != null) {
            inspector.notifyEvent(eventName, eventParams, runtime);
        }
    }

    /**
     * A JSON failure is only printed; the half-built message still goes to processMessage, which
     * returns early if type or method is missing.
     */
    private void sendPopPageEvent(String currentPageUrl) {
        JSONObject message = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("pageUrl", currentPageUrl);
            message.put("type", "event");
            message.put("params", params);
            message.put("method", "DOM.popPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        processMessage(message);
    }

    /**
     * Only liveDebug counts: attachDebug still runs remote debugging but neither intercepts
     * network traffic nor turns on the inspector in the constructor.
     */
    @Override
    public boolean isEnabled() {
        return "liveDebug".equals(runMode);
    }

    /**
     * The intent flag wins when true; otherwise the stored isWidgetDebug preference decides,
     * defaulting to false.
     */
    public boolean isWidgetDebugEnabled() {
        if (widgetDebug) {
            return true;
        }
        SharedPreferences isWidgetDebugPrefs = MSCEnvHelper.getDefaultSharedPreferences();
        return isWidgetDebugPrefs.getBoolean("isWidgetDebug", false);
    }

    /**
     * The status view is found by an id derived from a string's hashCode, so it is found only if
     * the view was given that same id. With no activity or no such view, nothing happens; the
     * visibility change itself is run on the main thread.
     */
    public void setDebuggerStatusVisible(final boolean visible) {
        final ContainerListener listener = runtime.getContainerListener();

        final Activity activity = listener != null
                ? listener.getActivity()
                : null;

        if (activity == null) {
            return;
        }

        final DebuggerStatusView statusView = activity.findViewById("msc_debugger_status".hashCode());

        if (statusView != null) {
            MainThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    statusView.setWidgetVisible(visible);
                }
            });
        }
    }

    /**
     * Dispatches an event locally into the domain dispatcher, not to the IDE directly. The message
     * needs a type key and a non-empty method; missing params become an empty object, and an empty
     * session id is passed. A DOM.documentUpdated event also tells the IDE that the page data
     * changed. The return value is null on every path.
     */
    @Override
    public JSONObject processMessage(JSONObject message) {
        if (domainDispatcher == null || message == null) {
            return null;
        }

        if (!message.has("type") || TextUtils.isEmpty(message.optString("method"))) {
            return null;
        }

        try {
            DebugTraceReporter.reportMessage("", "event_dispatch", message);
            domainDispatcher.dispatch(
                    inspectorConnection,
                    123L,
                    message.optString("method"),
                    message.optJSONObject("params") == null ? new JSONObject() : message.optJSONObject("params"),
                    "");
        } catch (InspectorException e) {
            MSCLogger.logException("[MSCDevTools@sendMessage]", e);
        }
        if (message.optString("method", "").equals("DOM.documentUpdated")) {
            notifyPageDataUpdated();
        }
        return null;
    }

    /**
     * Wraps params into the event envelope that processMessage expects; the result is therefore
     * always null.
     */
    private JSONObject sendMessageSimplify(JSONObject data, String method) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "event");
            message.put("method", method);
            message.put("params", data);
        } catch (JSONException e) {
            MSCLogger.logException("[MSCDebugger@sendMessageSimplify]", e);
        }

        return processMessage(message);
    }

    /**
     * The context is not used; every call returns the same interceptor instance.
     */
    @Override
    public Interceptor2 createClient(Context context) {
        return networkInterceptor;
    }

    private JSONObject headersToJson(List<Header> headers) throws JSONException {
        JSONObject result = new JSONObject();
        if (headers == null) {
            return result;
        }
        for (Header header : headers) {
            if (header == null) {
                continue;
            }
            // Headers with the same name overwrite each other, so two Set-Cookie headers "a" then
            // "b" give {"Set-Cookie":"b"}.
            result.put(header.getName(), header.getValue());
        }
        return result;
    }

    /**
     * Each listener is created and registered only if its field is null, so calling this again
     * after connect does not register twice; the log lists only the ones newly registered.
     */
    private void registerListeners() {
        StringBuilder registerTargets = new StringBuilder();
        if (enterBackgroundListener == null) {
            enterBackgroundListener = new Runnable() {
                @Override
                public void run() {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "enterBackgroundRunnable");
                    reportEnterBackground();
                }
            };
            ContainerStates.foregroundState.addBackgroundListener(enterBackgroundListener);
            registerTargets.append("[enterBackgroundRunnable]");
        }
        if (enterForegroundListener == null) {
            enterForegroundListener = new Runnable() {
                @Override
                public void run() {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "enterForegroundRunnable");
                    reportEnterForeground();
                }
            };

            ContainerStates.foregroundState.addForegroundListener(enterForegroundListener);
            registerTargets.append("[enterForegroundRunnable]");
        }
        if (crashInfoProvider == null) {
            crashInfoProvider = new CrashInfoProvider() {
                @Override
                public Map<String, Object> getCrashInfo(String crashFrom, boolean removeAfterGet) {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "getCrashInfo");
                    reportCrashInfo();
                    // Returning null adds no data to the crash report; the provider is used only
                    // to record that a crash happened.
                    return null;
                }
            };
            ErrorReporter.getInstance().addCrashInfoProvider(crashInfoProvider);
            registerTargets.append("[crashInfoProvider]");
        }
        if (tunnelStateListener == null) {
            tunnelStateListener = new TunnelStateListener() {
                @Override
                public void onTunnelReady() {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"),
                            "onTunnelReady");
                    reportTunnelReady();
                }

                @Override
                public void onTunnelClosed() {
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"),
                            "onTunnelClosed");
                    reportTunnelClosed();
                }
            };
            // Keyed by the same business id as the PikeConfig, so only this debugger's tunnel
            // events are reported.
            PikeTunnelMonitor.addTunnelStateListener("msc_studio_remote_debug", tunnelStateListener);
            registerTargets.append("[tunnelStateListener]");
        }
        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"),
                "register listeners:" + registerTargets.toString());
    }

    /**
     * Nulls each field after removing it, so that a later registerListeners registers fresh
     * instances.
     */
    private void unregisterListeners() {
        StringBuilder registerTargets = new StringBuilder();
        if (enterBackgroundListener != null) {
            ContainerStates.foregroundState.removeBackgroundListener(enterBackgroundListener);
            enterBackgroundListener = null;
            registerTargets.append("[enterBackgroundRunnable]");
        }
        if (enterForegroundListener != null) {
            ContainerStates.foregroundState.removeForegroundListener(enterForegroundListener);
            enterForegroundListener = null;
            registerTargets.append("[enterForegroundRunnable]");
        }
        if (crashInfoProvider != null) {
            ErrorReporter.getInstance().removeCrashInfoProvider(crashInfoProvider);
            crashInfoProvider = null;
            registerTargets.append("[crashInfoProvider]");
        }
        if (tunnelStateListener != null) {
            PikeTunnelMonitor.removeTunnelStateListener("msc_studio_remote_debug", tunnelStateListener);
            tunnelStateListener = null;
            registerTargets.append("[tunnelStateListener]");
        }
        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"),
                "unRegister listeners:" + registerTargets.toString());
    }


    /**
     * Ignores an empty path and a reload already in progress. reloading is set before teardown so
     * that dispatchRequest drops IDE requests in the meantime. The UDS client and both handlers
     * are discarded so that startRemoteDebug rebuilds them after the relaunch. The reload counts
     * as finished only when reload() or the start-params acknowledgement clears the flag.
     */
    public void liveReload(final String path) {
        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"),
                "live reload:" + path + ", liveReload:" + reloading);
        if (TextUtils.isEmpty(path)) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "live reload null path");
            return;
        }
        if (reloading) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "repeat live reload");
            return;
        }
        reloading = true;
        reloadStartTime = System.currentTimeMillis();
        reportLiveReload(path);
        unsubscribeAll(reloadSubscription, remoteDebugSubscription);
        if (remoteDebugClient != null) {
            domainDispatcher = null;
            debugEventHandler = null;
            remoteDebugClient.close();
            remoteDebugClient = null;
        }
        relaunchWithPath(path);
    }

    /**
     * The activity is captured now but checked on the main thread. Outside widget debugging, the
     * activity's own intent is reused with the path as data and the relaunch extra, then started
     * again.
     */
    public void relaunchWithPath(final String path) {
        final ContainerListener listener = runtime.getContainerListener();

        final Activity activity = listener != null
                ? listener.getActivity()
                : null;

        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                Intent intent = activity.getIntent();

                if (!isWidgetDebugEnabled()) {
                    intent.setData(Uri.parse(path));
                    intent.putExtra("relaunch", true);
                    activity.startActivity(intent);
                } else {
                    openWidgetPage(path, activity);
                }
            }
        });
    }

    private void openWidgetPage(String path, Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isWidgetDebugEnabled()) {
            return;
        }
        Intent intent = activity.getIntent();

        String mscPath = path.replace("isWidgetDebug=true&", "");
        String appId = getRuntime().getAppId();
        SharedPreferences.Editor isWidgetPrefs = MSCEnvHelper.getDefaultSharedPreferences().edit();
        isWidgetPrefs.putString("widget_debug_check_update_url_" + appId, path);
        isWidgetPrefs.putInt("widget_debug_url_count_" + appId, 0);
        isWidgetPrefs.apply();

        MSCWidgetFragment mscWrapFragment = null;
        try {
            Method getTopMSCWidgetFragment = ReportHelper.class.getDeclaredMethod("getTopMSCWidgetFragment", Activity.class);
            getTopMSCWidgetFragment.setAccessible(true);
            // Any reflection failure is logged and leaves the fragment null, which falls through
            // to the relaunch branch.
            mscWrapFragment = (MSCWidgetFragment) getTopMSCWidgetFragment.invoke(null, activity);
        } catch (NoSuchMethodException e) {
            MSCLogger.logException("[MSCDebugger@run]", e);
        } catch (IllegalAccessException e) {
            MSCLogger.logException("[MSCDebugger@run]", e);
        } catch (InvocationTargetException e) {
            MSCLogger.logException("[MSCDebugger@run]", e);
        }
        if (mscWrapFragment != null) {
            if (activity instanceof FragmentActivity) {
                Uri uri = Uri.parse(mscPath);
                Gson gson = new Gson();
                MSCWidgetFragment.Builder builder = new MSCWidgetFragment.Builder()
                        .setUrl(uri.toString())
                        .setInitialData(gson.<Map<String, Object>>fromJson(intent.getStringExtra("data"),
                                new TypeToken<Map<String, Object>>() {
                                }.getType()));

                final MSCWidgetFragment mscWrapFragmentNew = MSCWidgetFragment.create(builder);
                FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(mscWrapFragment.getId(), mscWrapFragmentNew);
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                MSCLogger.error("[MSCDebugger@run]", "not a fragmentActivity");
            }
        } else {
            Uri uri = new Uri.Builder()
                    .scheme("msc")
                    .authority("widget")
                    .appendQueryParameter("mscPath", mscPath)
                    .build();

            intent.setData(uri);
            intent.setComponent(new ComponentName(activity, activity.getClass()));
            intent.setPackage(activity.getPackageName());
            intent.putExtra("relaunch", true);
            activity.startActivity(intent);
        }
    }

    /**
     * Unlike liveReload, it neither sets reloading nor discards the remote-debug setup; it only
     * relaunches.
     */
    public void pageReload(final String path) {
        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"), "page reload:" + path);
        if (TextUtils.isEmpty(path)) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "page reload null path");
            return;
        }
        relaunchWithPath(path);
    }

    public boolean isReloading() {
        return reloading;
    }

    /**
     * Besides replacing the engine, registers this module as the new engine's DevToolsAgent;
     * existing domains and the UDS client keep the old engine until they are rebuilt.
     */
    public void updateRuntime(@NonNull MSCEngine newRuntime) {
        MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "updateMSCRuntime:" + newRuntime.id);
        runtime = newRuntime;
        newRuntime.registerModule(this, DevToolsAgent.class);
    }

    /**
     * These two modes connect the JS debugger through startRemoteDebug; liveReload mode only keeps
     * a ping running.
     */
    private boolean isRemoteDebugMode() {
        return "liveDebug".equals(runMode) || "attachDebug".equals(runMode);
    }

    private boolean isLiveReloadMode() {
        return "liveReload".equals(runMode);
    }

    /**
     * An empty extra counts as missing, so a runMode of "" gives the default "liveDebug".
     */
    private String getStringExtraOrDefault(Intent params, String fieldName, String defaultValue) {
        String runMode = IntentUtils.getStringExtra(params, fieldName);
        if (!TextUtils.isEmpty(runMode)) {
            return runMode;
        }
        return defaultValue;
    }

    /**
     * Null is ignored, and a listener already present (by equals) is not added again.
     */
    public void addStatusListener(@Nullable DebuggerStatusListener listener) {
        if (listener != null) {
            if (statusListeners.contains(listener)) {
                return;
            }
            statusListeners.add(listener);
        }
    }

    public void clearStatusListeners() {
        if (statusListeners != null) {
            statusListeners.clear();
        }
    }

    @Override
    public MSCEngine getRuntime() {
        return runtime;
    }

    /**
     * Once the status is terminal it never changes. Otherwise only moves to a higher code are
     * accepted: PIKE_CONNECTED (5) to CONNECTING (3) is ignored, IDE_CONNECTED (7) to STOP (10) is
     * accepted, and STOP to PIKE_CONNECT_FAILED is refused because STOP is terminal. Listeners run
     * before the field is written, so getStatus inside a listener still returns the old value.
     */
    private void changeStatus(DebuggerStatus newStatus) {
        if (isTerminalStatus(status)) {
            MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "unchangeable status:" + status);
            return;
        } else if (newStatus.code <= status.code) {
            return;
        }
        MSCLogger.info(MscIdeTags.buildKey("MSCDebugger"), "notifyDebuggerStatusChange->new:" + newStatus + ",oldStatus:" + status);
        if (statusListeners != null) {
            for (DebuggerStatusListener listener : statusListeners) {
                listener.onStatusChanged(status, newStatus);
            }
        }
        status = newStatus;
    }

    /**
     * The four statuses from which changeStatus, doOnFailed and stopConnection refuse to act
     * further.
     */
    private boolean isTerminalStatus(DebuggerStatus status) {
        return status == DebuggerStatus.STOP
                || status == DebuggerStatus.PIKE_CONNECT_FAILED
                || status == DebuggerStatus.IDE_CONNECT_FAILED
                || status == DebuggerStatus.CONNECTION_INTERRUPT;
    }

    /**
     * Reports IDE connected only on the first transition; from IDE_CONNECTED or any later status,
     * including terminal ones, it does nothing.
     */
    private void markIdeConnected() {
        if (status.code >= DebuggerStatus.IDE_CONNECTED.code) {
            return;
        }
        changeStatus(DebuggerStatus.IDE_CONNECTED);
        reportIdeConnected();
    }

    /**
     * Does nothing once the status is terminal. The status at failure time picks the outcome:
     * CONNECTING becomes PIKE_CONNECT_FAILED, PIKE_CONNECTED becomes IDE_CONNECT_FAILED, and
     * IDE_CONNECTED becomes CONNECTION_INTERRUPT with an interrupt report. In CREATE or UNKNOWN,
     * nothing is reported and the status is unchanged, but the connection is still closed.
     */
    private synchronized void doOnFailed(int code, String message) {
        String errorInfo = formatError(code, message);
        if (isTerminalStatus(status)) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "doOnFailed->has closed, exception:" + errorInfo);
            return;
        } else {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "doOnFailed->status:" + status + ",exception:" + errorInfo);
        }
        if (status == DebuggerStatus.CONNECTING) {
            changeStatus(DebuggerStatus.PIKE_CONNECT_FAILED);
            reportFailure(code, message);
        } else if (status == DebuggerStatus.PIKE_CONNECTED) {
            changeStatus(DebuggerStatus.IDE_CONNECT_FAILED);
            reportFailure(code, message);
        } else if (status == DebuggerStatus.IDE_CONNECTED) {
            changeStatus(DebuggerStatus.CONNECTION_INTERRUPT);
            reportInterrupt(code, message);
        }
        String errorMessage = formatError(code, message);
        closeConnection(errorMessage);
    }

    /**
     * Moves from any non-terminal status, including CREATE, to STOP, then reports and closes; a
     * second stop after a failure or stop is only logged.
     */
    private synchronized void stopConnection(String cause) {
        if (isTerminalStatus(status)) {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "doOnConnectionStop->has closed, reason:" + cause);
            return;
        } else {
            MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "doOnConnectionStop->:" + cause);
        }

        changeStatus(DebuggerStatus.STOP);
        reportStop(cause);
        closeConnection(cause);
    }

    /**
     * Joins code and message with a bar, so (-1002, "x") becomes "-1002|x".
     */
    public static String formatError(int code, String message) {
        return code + "|" + message;
    }

    /**
     * changeStatus compares these codes numerically: 0 to 7 are the forward stages, and 10 and 20
     * to 22 are terminal, so any stage can still move to STOP or to a failure. The label equals
     * the constant's name.
     */
    public enum DebuggerStatus {
        UNKNOWN(0, "UNKNOWN"),
        CREATE(1, "CREATE"),
        CONNECTING(3, "CONNECTING"),
        PIKE_CONNECTED(5, "PIKE_CONNECTED"),
        IDE_CONNECTED(7, "IDE_CONNECTED"),
        STOP(10, "STOP"),
        PIKE_CONNECT_FAILED(20, "PIKE_CONNECT_FAILED"),
        IDE_CONNECT_FAILED(21, "IDE_CONNECT_FAILED"),
        CONNECTION_INTERRUPT(22, "CONNECTION_INTERRUPT"),;

        public final int code;
        public final String label;

        DebuggerStatus(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * Returns null without an engine, update manager or container listener. JSONObject.put with a
     * null value leaves the ext key out, so the start params lack ext when meta info cannot be
     * read, and that case is reported as an error.
     */
    private JSONObject buildStartParams() {
        if (runtime == null) {
            return null;
        }
        UpdateManager2 updateManager = runtime.getUpdateManager();
        ContainerListener containerListener = runtime.getContainerListener();
        if (updateManager == null | containerListener == null) {
            return null;
        }
        JSONObject startParams = new JSONObject();
        ContainerHost containerHost = containerListener.getContainerHost();

        try {
            startParams.put("debugType", debugType);
            startParams.put("appId", runtime.getAppId());
            startParams.put("mscVersion", !TextUtils.isEmpty(updateManager.getMscVersion()) ? updateManager.getMscVersion() : mscVersion);
            startParams.put("sourceMap", sourceMap);
            startParams.put("isWidget", containerHost != null && containerHost.isWidget());
            JSONObject extParams = buildExtParams(updateManager);
            if (extParams == null) {
                reportError("startRemoteDebug", "ext_params_null");
            }
            startParams.put("ext", extParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startParams;
    }

    /**
     * Reads the holder's private metaInfo field by reflection and round-trips it through Gson into
     * a JSONObject. Any failure returns null; a null field also ends as null, because Gson writes
     * "null" and the JSONObject constructor throws on it.
     */
    private JSONObject buildExtParams(@NonNull UpdateManager2 updateManager) {
        try {
            final MSCAppMetaInfo metaInfoValue = (MSCAppMetaInfo) ReflectUtils.getValue(updateManager.getMetaInfoHolder(), "metaInfo");
            String json = GsonHolder.getGson().toJson(metaInfoValue);
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first scheduled failure wins: a failure scheduled at 0 s fires at 10 s with its own
     * code, a second one at 3 s is ignored, and any ordinary message before 10 s cancels it. The
     * inspector's message looper is paused until cancelDisconnect resumes it.
     */
    private void scheduleDisconnect(int code, String errorMessage) {
        if (disconnectHandler.hasMessages(MSG_ID_DISCONNECT)) {
            MSCLogger.error(MscIdeTags.buildTag("MSCDebugger"), "disconnectDelay->has send message");
            return;
        }
        MSCLogger.debug(MscIdeTags.buildKey("MSCDebugger"), "disconnectDelay->errorCode:" + code + ", errorMessage:" + errorMessage);
        Message message = Message.obtain();
        message.what = MSG_ID_DISCONNECT;
        message.arg1 = code;
        message.obj = errorMessage;
        disconnectHandler.sendMessageDelayed(message, DISCONNECT_DELAY);
        if (inspectorConnection != null) {
            inspectorConnection.pauseMessageLooper();
        }
    }

    /**
     * Resumes the message looper even when no disconnect was pending.
     */
    private void cancelDisconnect() {
        disconnectHandler.removeMessages(MSG_ID_DISCONNECT);
        if (inspectorConnection != null) {
            inspectorConnection.resumeMessageLooper();
        }
    }

    /**
     * Reuses the sender if one exists, so a second call after a reload only restarts pinging.
     * Failures 1 to 4 are only logged; from the fifth on, the session fails, and doOnFailed
     * ignores the later calls once the status is terminal.
     */
    private void startPing() {
        if (pingController == null) {
            pingController = new PingSender(pikeConnection);
            pingController.setListener(new PingSender.PingListener() {
                @Override
                public void onPingFailed(int errorCount, Throwable error) {
                    MSCLogger.error(MscIdeTags.buildKey("MSCDebugger"), "ping error:" + errorCount);
                    if (errorCount >= 5) {
                        if (error instanceof CommonException) {
                            CommonException e = (CommonException) error;
                            doOnFailed(e.getCode(), e.getMessage());
                        } else {
                            doOnFailed(-9999, "ping error");
                        }
                    }
                }
            });
        }
        pingController.startPing();
    }

    /**
     * Nulling the sender makes the next startPing bind to the pikeConnection that is current then.
     */
    private void stopPing() {
        if (pingController != null) {
            pingController.stopPing();
            pingController = null;
        }
    }

    /**
     * Shows the dialog at most once per timeInterval days, using a stored timestamp: 1 day is
     * 86,400,000 ms and 0.5 is 43,200,000 ms; with no stored time (0) it shows at once. The
     * timestamp is saved before the dialog is shown. Empty text, no container listener or no host
     * context means no dialog.
     */
    private void showUpgradeDialog(String title, String message, double timeInterval) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            return;
        }
        ContainerListener containerListener = runtime.getContainerListener();

        if (containerListener == null) {
            return;
        }
        final ContainerHost host = containerListener.getContainerHost();
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (host != null && host.getContext() != null) {
                    long nowTime = System.currentTimeMillis();
                    long lastTime = PreferenceManager.getDefaultSharedPreferences(host.getContext()).getLong("msc_ide_sp_upgrade_dialog_show_time", 0);
                    MSCLogger.debug(MscIdeTags.buildTag("MSCDebugger"), "showUpgradeDialog->now:" + nowTime + ",last:" + lastTime);
                    if (nowTime - lastTime < timeInterval * 24 * 60 * 60 * 1000) {
                        return;
                    }
                    PreferenceManager.getDefaultSharedPreferences(host.getContext()).edit().putLong("msc_ide_sp_upgrade_dialog_show_time", nowTime).apply();
                    MSCAlertDialog mscUpgradeDialog = new MSCAlertDialog(host.getContext());
                    mscUpgradeDialog.setTitle(title);
                    mscUpgradeDialog.setMessage(message);
                    mscUpgradeDialog.setPositiveButton("我知道了", null);
                    mscUpgradeDialog.show();
                }
            }
        });
    }

    /**
     * Carries the same identity values as the Pike business params, plus inspectorAppId 0, for the
     * CdpConnection built on auth success.
     */
    private Map<String, Object> buildInspectorParams() {
        Map<String, Object> inspectorParams = new HashMap<>();
        inspectorParams.put("connectionType","target");
        inspectorParams.put("targetId", MSCEnvHelper.getEnvInfo().getUUID());
        inspectorParams.put("inspectorId", debugSessionId);
        inspectorParams.put("targetAppId", String.valueOf(AppInfo.getTargetAppId()));
        inspectorParams.put("inspectorAppId", 0);
        return inspectorParams;
    }

    /**
     * Sends only while connected with an inspector client and a current page, naming that page's
     * id; a JSON failure is printed and the request is still sent.
     */
    private void notifyPageDataUpdated() {
        if (inspectorConnection != null && isConnected() && runtime.getCurrentPage() != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("pageId", runtime.getCurrentPage().getPageId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            inspectorConnection.sendRequest("MSCAppData.pageDataUpdated", params, null, DebugTraceReporter.eventTrace);
        }

    }

    public DebuggerReporter getDebuggerReporter() {
        return debuggerReporter;
    }

    /**
     * This helper and the ones below fan each event out to both reporters, skipping either one
     * that is null.
     */
    private void reportLiveReload(String path) {
        if (debuggerReporter != null) {
            debuggerReporter.reportLiveReload(path);
        }

        if (customReporter != null) {
            customReporter.reportReload(path);
        }
    }

    /**
     * Reported when the tunnel's auth headers show the IDE offline; the custom reporter records it
     * as IDE offline.
     */
    private void reportDisconnect() {
        if (debuggerReporter != null) {
            debuggerReporter.reportDisconnect();
        }

        if (customReporter != null) {
            customReporter.reportIdeOffline();
        }
    }

    /**
     * Called once from the constructor; the custom reporter records this as the session start.
     */
    private void reportCreate() {
        if (debuggerReporter != null) {
            debuggerReporter.reportCreate();
        }

        if (customReporter != null) {
            customReporter.reportStart();
        }
    }

    private void reportIdeConnected() {
        if (debuggerReporter != null) {
            debuggerReporter.reportIdeConnected();
        }

        if (customReporter != null) {
            customReporter.reportConnected();
        }
    }

    private void reportFailure(int code, String message) {
        if (debuggerReporter != null) {
            debuggerReporter.reportFailure(formatError(code, message));
        }

        if (customReporter != null) {
            customReporter.reportStartFailed(code, message);
        }
    }

    private void reportInterrupt(int code, String message) {
        if (debuggerReporter != null) {
            debuggerReporter.reportInterrupt(formatError(code, message));
        }

        if (customReporter != null) {
            customReporter.reportConnectInterrupt(code, message);
        }
    }

    private void reportStop(String cause) {
        if (debuggerReporter != null) {
            debuggerReporter.reportStop(cause);
        }

        if (customReporter != null) {
            customReporter.reportStop(cause);
        }
    }

    private void reportEnterBackground() {
        if (debuggerReporter != null) {
            debuggerReporter.reportEnterBackground();
        }

        if (customReporter != null) {
            customReporter.reportEnterBackground();
        }
    }

    private void reportEnterForeground() {
        if (debuggerReporter != null) {
            debuggerReporter.reportEnterForeground();
        }

        if (customReporter != null) {
            customReporter.reportEnterForeground();
        }
    }

    private void reportCrashInfo() {
        if (debuggerReporter != null) {
            debuggerReporter.reportCrash();
        }

        if (customReporter != null) {
            customReporter.reportCrash();
        }
    }

    private void reportTunnelReady() {
        if (debuggerReporter != null) {
            debuggerReporter.reportTunnelReady();
        }

        if (customReporter != null) {
            customReporter.reportTunnelReady();
        }
    }

    private void reportTunnelClosed() {
        if (debuggerReporter != null) {
            debuggerReporter.reportTunnelClosed();
        }

        if (customReporter != null) {
            customReporter.reportTunnelClosed();
        }
    }

    /**
     * Reload success is always reported to the custom reporter, but the duration is reported only
     * for a real start time: a start at 1000 and now 2500 gives 1500 ms, while the unset value -1
     * skips it.
     */
    private void reportReloadDuration(long reloadStartTimeSnapshot) {
        if (customReporter != null) {
            customReporter.reportReloadSuccess();
            if (reloadStartTimeSnapshot > 0) {
                long duration = System.currentTimeMillis() - reloadStartTimeSnapshot;
                customReporter.reportReloadDuration(duration);
            }
        }
    }

    /**
     * Only the debugger reporter receives these scene and code errors.
     */
    private void reportError(String scene, String code) {
        if (debuggerReporter != null) {
            debuggerReporter.reportError(scene, code);
        }
    }

    /**
     * May return "attach" even when the intent asked for "launch", after the adjustment made in
     * the constructor.
     */
    public String getDebugType() {
        return debugType;
    }
}
