/*
 * Acts as the per-engine debugging module. It reads debug settings from the launching Intent and
 * picks a mode from them. In the live debug and live reload modes, start opens a WebSocket to the
 * devtools server. Envelope messages from the IDE either trigger control actions (toasts, live
 * reload, health status, stop) or carry JSON-RPC Chrome DevTools requests. A DomainDispatcher
 * routes those requests to the domain handlers, and replies go back through the DebuggerBridge. In
 * vConsole mode, a floating console button is shown instead. The volatile connectionOpen flag
 * makes inspector setup run once per open connection and makes teardown run once. liveReloading
 * makes teardown skip the close report and the close notice.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import base.app.info.AppInfo;

import com.dianping.sdk.pike.PikeClient;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.devtools.channel.DevToolsMessageHandler;
import com.meituan.msc.dev.devtools.debugger.domain.CSS;
import com.meituan.msc.dev.devtools.debugger.domain.DOM;
import com.meituan.msc.dev.devtools.debugger.domain.Debugger;
import com.meituan.msc.dev.devtools.debugger.domain.IO;
import com.meituan.msc.dev.devtools.debugger.domain.Network;
import com.meituan.msc.dev.devtools.debugger.domain.Overlay;
import com.meituan.msc.dev.devtools.debugger.domain.Page;
import com.meituan.msc.dev.devtools.debugger.domain.Target;
import com.meituan.msc.dev.devtools.debugger.metainfo.DevMetaInfoProvider;
import com.meituan.msc.dev.devtools.debugger.reporter.DebugTraceReporter;
import com.meituan.msc.dev.devtools.debugger.reporter.DevToolsReporter;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.debugger.vconsole.VConsoleButton;
import com.meituan.msc.dev.devtools.debugger.vconsole.VConsoleManager;
import com.meituan.msc.dev.devtools.inspector.DomainDispatcher;
import com.meituan.msc.dev.devtools.inspector.InspectorException;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.rpc.DebuggerBridgeImpl;
import com.meituan.msc.dev.devtools.inspector.rpc.JsonRpcException;
import com.meituan.msc.dev.devtools.inspector.rpc.message.JsonRpcRequest;
import com.meituan.msc.dev.devtools.json.JsonConverter;
import com.meituan.msc.dev.devtools.ui.FloatView;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.dev.tools.ToastUtil;
import com.meituan.msc.devsupport.devtools.NodeIdInfoHelper;
import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.devtools.DevToolsSession;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;
import com.sankuai.common.utils.ExceptionUtils;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

import javax.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@ModuleName(name = "MSCDevTools")
public class DevTools extends ModuleBase implements DevToolsSession {
    /**
     * Static, so it is shared by every instance. It is set by showVConsole and cleared by
     * releaseVConsole.
     */
    public static boolean vConsoleShown = false;

    private final MSCEngine engine;
    private final String sessionKey;
    private Context context;

    private String devtoolsServer;
    private String debugSessionId;
    private String mscVersion;
    private boolean sourceMapEnabled;
    private String runMode;
    private DevMetaInfoProvider metaInfoProvider;

    private DevTools.DevMode devMode;

    private UDSConnectionManager debugSession;
    private DomainDispatcher domainDispatcher;
    /**
     * Written from the OkHttp WebSocket callbacks and read from other threads, such as the delayed
     * main-thread task in handleDebugMessage, so it is volatile.
     */
    private volatile DebuggerBridge inspector;

    private DevToolsReporter debugReporter;
    private EventReporter engineReporter;

    private ScheduledFuture<?> scheduledTask;
    private DebuggerStatusView statusView;
    /**
     * True from the first onOpen until teardown. setupInspector returns early while it is true,
     * and closeConnection and onSocketClosed return early while it is false.
     */
    private volatile boolean connectionOpen = false;
    /**
     * Set by liveReload and never cleared in this class. Once set, closeConnection tears down
     * without reporting or a disconnect handshake, and closeInspector skips the code-1000 notice.
     */
    private volatile boolean liveReloading = false;

    private JsonConverter jsonConverter;

    private VConsoleManager vConsole;
    private VConsoleButton vConsoleButton;

    private PikeClient pikeClient;

    public DevTools(@NonNull Context context, @NonNull MSCEngine engine, @NonNull Intent intent) {
        this.context = context;
        this.engine = engine;
        this.sessionKey = engine.getSessionKey();
        this.engineReporter = new EventReporter(ReportCommonParams.fromEngine(engine));

        this.jsonConverter = new JsonConverter();

        applyIntent(context, intent);
    }

    /**
     * Called by the constructor and again by DevToolsManager.attach for an existing engine. Each
     * call overwrites the settings and creates a new reporter and a new UDSConnectionManager.
     */
    public void applyIntent(final Context context, @NonNull Intent intent) {
        this.devtoolsServer = IntentUtils.getString(intent, "devtoolsServer");
        this.debugSessionId = IntentUtils.getString(intent, "debugSessionId");
        this.mscVersion = IntentUtils.getString(intent, "mscVersion");
        this.sourceMapEnabled = IntentUtils.getBoolean(intent, "sourceMap", false);
        // A missing or empty runMode falls back to "liveDebug".
        this.runMode = getStringExtra(intent, "runMode", "liveDebug");
        String checkUpdateUrl = IntentUtils.getString(intent, "checkUpdateUrl");

        // resolveDevMode reads debugSessionId, devtoolsServer and runMode from the fields, so it
        // has to run after the assignments above.
        this.devMode = resolveDevMode(intent);
        this.debugReporter = new DevToolsReporter(ReportCommonParams.fromEngine(engine), runMode);

        this.debugSession = new UDSConnectionManager(engine, engineReporter, sourceMapEnabled);

        // The metadata fetch starts here, before any connection exists. The same provider is later
        // passed to the Network domain in setupInspector.
        if (devMode == DevMode.LIVE_DEBUG || devMode == DevMode.LIVE_RELOAD) {
            metaInfoProvider = new DevMetaInfoProvider(engine, checkUpdateUrl);
            metaInfoProvider.fetchMetaInfo();

            // The start event is reported only when no PikeClient has been stored in
            // DevNetworkService. liveReload stores one before restarting the Activity.
            if (!DevNetworkService.getInstance().isPikeConnected()) {
                debugReporter.reportStart();
            }
        } else if (devMode == DevMode.V_CONSOLE) {
            // The console button is a view attached to the Activity, so it is created on the main
            // thread.
            MainThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showVConsole(context);
                }
            });
        }
        MSCLogger.debug("MSCDevTools", "create MSCDevTools@{"
                + "devtoolsServer:" + devtoolsServer
                + ",checkUpdateUrl:" + checkUpdateUrl
                + ",devMode:" + this.devMode);
    }

    @NonNull
    private DevMode resolveDevMode(@NonNull Intent intent) {
        DevMode mode;
        if (!TextUtils.isEmpty(debugSessionId)) {
            if (this.runMode.equals("liveReload")) {
                mode = DevMode.LIVE_RELOAD;
            } else {
                mode = DevMode.LIVE_DEBUG;
            }
        } else if (!TextUtils.isEmpty(devtoolsServer)) {
            mode = DevMode.LIVE_DEBUG;
        } else {
            boolean console = IntentUtils.getBoolean(intent, "vConsole", false);
            boolean localConsole = PreferenceManager
                    .getDefaultSharedPreferences(MSCEnvHelper.getContext())
                    .getBoolean("msc_ide_sp_v_console_switch", false);
            if (console || localConsole) {
                mode = DevMode.V_CONSOLE;
            } else {
                mode = DevMode.UNKNOWN;
            }
        }
        return mode;
    }

    /**
     * The VConsoleManager is reused with the new context, but the button is always recreated so
     * that it attaches to the current Activity. The cast on the last line requires context to be
     * an Activity.
     */
    private void showVConsole(Context context) {
        if (vConsole == null) {
            vConsole = new VConsoleManager(context, engine, engineReporter);
        } else {
            vConsole.setContext(context);
        }
        vConsoleShown = true;
        if (vConsoleButton != null) {
            vConsoleButton.removeFromParent();
            vConsoleButton = null;
        }
        // The block above always leaves vConsoleButton null, so this branch always runs.
        if (vConsoleButton == null) {
            vConsoleButton = new VConsoleButton(context);
            vConsoleButton.setOnSingleClickListener(new FloatView.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (vConsole != null) {
                        vConsole.showVConsole();
                    }
                }
            });
        }
        vConsoleButton.attachTo(((Activity) context));
    }

    @Override
    public void start() {
        MSCLogger.debug("MSCDevTools", "connect->mProxyServer:" + devtoolsServer + ",debugSessionId:" + debugSessionId);
        if (devMode == DevMode.LIVE_DEBUG || devMode == DevMode.LIVE_RELOAD) {
            if (!TextUtils.isEmpty(devtoolsServer)) {
                connectWebSocket();
            }
        }
    }

    private void setupInspector(@NonNull DevToolsMessageHandler clientController) {
        if (connectionOpen) {
            return;
        }
        connectionOpen = true;

        // The bridge sends over the given channel, and debugSession pushes its events into it
        // through the event sink.
        inspector = new DebuggerBridgeImpl(jsonConverter, clientController, engineReporter);
        debugSession.setEventSink(inspector);

        //支持的domain列表
        List<ChromeDevtoolsDomain> domainList = new ArrayList<>();
        domainList.add(new Target(engine, debugSession));
        domainList.add(new Page(engine, debugSession));
        domainList.add(new com.meituan.msc.dev.devtools.debugger.domain.Runtime(engine, debugSession));
        domainList.add(new Debugger(engine, debugSession));
        domainList.add(new CSS(engine, debugSession));
        domainList.add(new DOM(engine, debugSession));
        domainList.add(new Overlay(engine, debugSession));
        domainList.add(new Network(engine, debugSession, metaInfoProvider));
        domainList.add(new IO(engine, debugSession));

        // Requests are routed by domain among the nine handlers built above. Every handler except
        // Network shares debugSession; Network also gets the metadata provider.
        domainDispatcher = new DomainDispatcher(jsonConverter, domainList);
    }

    private void connectWebSocket() {
        IEnvInfo envInfo = MSCEnvHelper.getEnvInfo();
        Request request = new Request.Builder()
                .url("ws://" + devtoolsServer)
                .addHeader("osName", "Android")
                .addHeader("osVersion", Build.VERSION.RELEASE)
                .addHeader("deviceId", envInfo.getUUID())
                .addHeader("deviceModel", Build.MODEL)
                .addHeader("appCode", envInfo.getAppCode())
                .addHeader("appVersion", envInfo.getAppVersionName())
                .addHeader("appId", envInfo.getAppID())
                .addHeader("mscVersion", mscVersion != null ? mscVersion : "")
                .addHeader("targetAppId", String.valueOf(AppInfo.getTargetAppId()))
                .addHeader("mscNativeVersion", "1.60.403")
                .addHeader("Sec-WebSocket-Protocol", "msc-remote-debug-target-client")
                .build();

        // newWebSocket returns immediately. The listener's callbacks later run on OkHttp threads,
        // not on the main thread.
        DevNetworkService.getInstance().getHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override

            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                super.onOpen(webSocket, response);
                MSCLogger.debug("MSCDevTools", "onOpen: response=", response);

                setupInspector(new WebSocketChannel(webSocket));
            }


            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);
                MSCLogger.info("MSCDevTools", "IDE->native: message=", text);

                try {
                    // Any exception is caught and logged, so one bad message does not propagate
                    // out of the listener.
                    dispatchIdeMessage(inspector, text);
                } catch (Exception e) {
                    MSCLogger.warn("MSCDevTools", "Unexpected exception processing message: " + ExceptionUtils.getStackTrace(e));
                }
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosed(webSocket, code, reason);
                MSCLogger.warn("MSCDevTools", String.format(Locale.CHINA, "onClosed: code=%d,reason:%s", code, reason));
                onSocketClosed(code, reason);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                MSCLogger.warn("MSCDevTools", "onFailure: " + t.getMessage() + ", server: " + devtoolsServer);

                //失败统计
                if (connectionOpen) {
                    debugReporter.reportError(ExceptionUtils.getStackTrace(t));
                } else {
                    debugReporter.reportFailure(ExceptionUtils.getStackTrace(t));
                }
                onSocketClosed(-1, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The IDE sends an envelope whose "type" field selects the action. A "sendDebugMessage"
     * envelope carries a JSON-RPC request as a string in its "message" field.
     */
    private void dispatchIdeMessage(final DebuggerBridge sender, @NonNull String message) throws IOException, InspectorException, JSONException {
        JSONObject messageJSON = new JSONObject(message);
        String type = messageJSON.optString("type", "");
        if ("connected".equals(type)) {
            debugReporter.reportConnected();

            // take(1) reacts only to the first connection state emitted. A null message is then
            // sent through the inspector if it still exists.
            debugSession.observeConnectionState().take(1).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean isConnected) {
                    if (inspector != null) {
                        inspector.sendMessage(null, null);
                    }
                }
            });
        } else if ("sendDebugMessage".equals(type)) {
            JSONObject debugMsgJSON = new JSONObject(messageJSON.optString("message"));
            handleDebugMessage(sender, debugMsgJSON);
        } else if ("stopRemoteDebug".equals(type)) {//调试面板上的停止调试
            closeConnection("IDEStop");
        } else if ("ping".equals(type)) {//网络连通性测试
            if (inspector != null) {
                inspector.connect(null);
            }
        } else if ("compileStart".equals(type)) {
            ToastUtil.showToast("请稍等，编译中");
        } else if ("compileEnd".equals(type)) {
            // Any status other than "success", including a missing one, counts as a failed
            // compile.
            boolean success = "success".equals(messageJSON.optString("status", ""));
            ToastUtil.showToast(success ? "编译成功，加载中" : "编译失败，请重试");
        } else if ("liveReload".equals(type)) {
            final String path = messageJSON.optString("path", "");
            liveReload(path);
        } else if ("connectionStatusResult".equals(type)) {
            // Only status 1 counts as healthy. Any other value, including a missing field (read as
            // 0), shows an error, reports it and tears the connection down with code -2001.
            int status = messageJSON.optInt("inspectorConnectionStatus", 0);
            if (status == 1) {
                if (statusView != null) {
                    statusView.showServerHealthy();
                }
            } else {
                if (statusView != null) {
                    statusView.showServerError();
                }
                debugReporter.reportError("inspectorConnectionStatus:" + status);
                onSocketClosed(-2001, "inspectorConnectionStatus:" + status);
            }
        } else {
            MSCLogger.warn("MSCDevTools", "Improper JSON-RPC data: " + message);
        }
    }

    /**
     * The dispatcher's return value becomes the reply result. A JsonRpcException is converted into
     * an error object that is sent in place of the result.
     */
    private void handleDebugMessage(final DebuggerBridge sender, @NonNull JSONObject messageJSON) throws JSONException {
        final JsonRpcRequest request =
                jsonConverter.fromJson(messageJSON, JsonRpcRequest.class);

        JSONObject result = null;
        JSONObject error = null;
        try {
            result = domainDispatcher.dispatch(sender, request.id, request.method, request.params, request.sessionId);
        } catch (JsonRpcException ex) {
            error = jsonConverter.fromJson(ex.getError(), JSONObject.class);
        }

        // Handlers that mark their result isAsync send their own replies, so nothing is sent here
        // for them.
        if (result != null && result.optBoolean("isAsync", false)) {
            // 异步发送的消息，各自处理
        } else {
            // A request without an id is a notification and gets no reply.
            if (request.id != null) {
                // request
                inspector.sendCommand(request.id, result, error, request.sessionId, DebugTraceReporter.DEFAULT_CALLBACK);

                if ("Page.getResourceTree".equals(request.method)) {
                    // The resources array is captured now. 500 ms after the reply, each resource
                    // whose type is "Stylesheet" is announced to the debugger as a
                    // CSS.styleSheetAdded event.
                    final JSONArray resources = result.getJSONObject("frameTree").getJSONArray("resources");
                    MainThreadUtil.postDelayedToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < resources.length(); i++) {
                                    JSONObject obj = resources.getJSONObject(i);
                                    String type = obj.optString("type");
                                    if ("Stylesheet".equals(type)) {
                                        String url = obj.optString("url");
                                        JSONObject styleSheetHeader = DevToolsUtils.createStyleSheetHeader(url, engine);
                                        DevToolsUtils.sendToDebugger(inspector, "CSS.styleSheetAdded", styleSheetHeader, null, null);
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
    }

    /**
     * 收到liveReload后结束当前页面，并用新的地址重新打开
     */
    public void liveReload(final String url) {
        MSCLogger.debug("MSCDevTools", "live reload:" + url);
        liveReloading = true;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    Intent intent = activity.getIntent();
                    intent.setData(Uri.parse(url));
                    intent.putExtra("reload", true);
                    if (pikeClient != null) {
                        pikeClient.a(((com.dianping.sdk.pike.message.PikeMessageListener) null));
                        pikeClient.a(((com.dianping.sdk.pike.listener.ConnectionListener) null));
                        DevNetworkService.getInstance().setPikeClient(pikeClient);
                    }
                    activity.startActivity(intent);
                }


            }
        };
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    closeStatusView();
                    Activity activity = ((Activity) context);
                    activity.finish();
                }
                MainThreadUtil.postDelayedToMainThread(runnable, 1000);
            }
        });

    }


    @Override
    public void setEnabled(boolean enabled) {//关闭时先释放vConsole，再断开连接
        MSCLogger.debug("MSCDevTools", "============ close ============");
        releaseVConsole();
        closeConnection("DeviceStop-Exit");
        NodeIdInfoHelper.clearAll();
    }

    private void cancelScheduledTask() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }

    private void closeConnection(final String reason) { //inspector disconnect
        // Only the live modes ever open a connection, and connectionOpen guards against closing
        // twice.
        if (devMode != DevMode.LIVE_DEBUG && devMode != DevMode.LIVE_RELOAD) {
            return;
        }
        MSCLogger.warn("MSCDevTools", "close connection:" + reason + ",connectionOpen:" + connectionOpen);

        if (!connectionOpen) {
            MSCLogger.warn("MSCDevTools", "closeNormal->has closed");
            return;
        }

        // During a live reload, teardown happens at once, without a close report or a disconnect
        // handshake.
        if (liveReloading) {
            connectionOpen = false;
            closeInspector(reason);
            closeDebugSession();
        } else {
            if (debugReporter != null) {
                debugReporter.reportClose(reason);
            }
            if (inspector != null) {
                // Both result branches do the same teardown, so the session is closed whether or
                // not the disconnect succeeded.
                inspector.disconnect(new DebuggerBridge.ResultCallback() {
                    @Override
                    public void onResult(DebuggerBridge.ResultInfo resultInfo) {
                        if (resultInfo != null && resultInfo.success) {
                            connectionOpen = false;
                            closeInspector(reason);
                            closeDebugSession();
                        } else {
                            connectionOpen = false;
                            closeInspector(reason);
                            closeDebugSession();
                        }
                    }
                });
            } else {
                connectionOpen = false;
                closeDebugSession();
            }
        }
    }

    /**
     * Handles abnormal endings: -1 from a socket failure, -2001 from a bad status result, or the
     * server's own close code. connectionOpen is cleared at once and the debug session closes
     * immediately, while the inspector is cleared only in the disconnect callback.
     */
    private void onSocketClosed(final int code, final String reason) {
        if (devMode != DevMode.LIVE_DEBUG && devMode != DevMode.LIVE_RELOAD) {
            return;
        }
        MSCLogger.warn("MSCDevTools", "close abnormal:"
                + code + " | " + reason + ",connectionOpen:" + connectionOpen);

        if (!connectionOpen) {
            MSCLogger.warn("MSCDevTools", "closeAbnormal->has closed");
            return;
        }
        connectionOpen = false;
        if (inspector != null) {
            inspector.disconnect(new DebuggerBridge.ResultCallback() {
                @Override
                public void onResult(DebuggerBridge.ResultInfo resultInfo) {
                    closeInspector(reason);
                }
            });
        }
        closeDebugSession();
    }

    private void releaseVConsole() {
        if (vConsole != null) {
            vConsole.hideVConsole();
            vConsole.releaseVConsole();
            vConsole = null;
        }
        if (vConsoleButton != null) {
            vConsoleButton.removeFromParent();
            vConsoleButton = null;
        }
        vConsoleShown = false;
    }

    /**
     * Unless a live reload is in progress, the inspector's session gets close code 1000 with the
     * reason before the inspector reference is dropped.
     */
    private void closeInspector(String reason) {
        if (inspector != null) {
            if (!liveReloading) {
                inspector.getSession().onCodedMessage(1000, reason);
            }
            inspector = null;
            cancelScheduledTask();
        }
    }

    private void closeStatusView() {
        if (statusView != null) {
            statusView.detach();
            statusView = null;
        }
    }

    /**
     * The field is nulled, so repeated calls do nothing. applyIntent creates a new session.
     */
    private void closeDebugSession() {
        if (debugSession != null) {
            debugSession.close();
            debugSession = null;
        }
    }

    private String getStringExtra(@NonNull Intent intent, String key, String defValue) {
        String value = IntentUtils.getString(intent, key);
        // An empty value is treated the same as a missing one.
        return !TextUtils.isEmpty(value) ? value : defValue;
    }

    @Override
    public Interceptor2 createClient(Context context) {
        return null;
    }

    @Override
    public void report(String event, String key, final Object value, String extra) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void log(String message) {

    }

    /**
     * Only LIVE_DEBUG and LIVE_RELOAD open a connection, V_CONSOLE shows the floating console, and
     * UNKNOWN does neither.
     */
    private enum DevMode {
        UNKNOWN,
        LIVE_RELOAD,
        LIVE_DEBUG,
        V_CONSOLE,
    }
}
