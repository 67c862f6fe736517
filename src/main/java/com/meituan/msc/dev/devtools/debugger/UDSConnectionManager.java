/*
 * Manages the devtools socket connections for one MSCEngine: a RemoteTargetPolling instance
 * started in the constructor reports target lists to onTargetList, which first drops connections
 * whose target id has disappeared and then creates the app-service connection and, once that one
 * is ready and the page is not a WebView page, the main-thread connection. Responses and events
 * from those two connections come back through this class's ConnectionListener methods and are
 * passed to the DebuggerBridge event sink, while debugger commands enter through
 * dispatchAppServiceCommand and dispatchWebViewCommand. WebView targets arrive separately through
 * targetListener after startWebView, and their traffic goes through forwardingListener to whatever
 * downstreamListener is set. On WebView pages where vConsole is not shown, a console script is
 * copied from assets into the files directory and injected into the current WebView, and
 * view-layer log lines are turned into Runtime.consoleAPICalled events.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.dev.aop.AopCallback;
import com.meituan.msc.dev.aop.WebViewRendererAop;
import com.meituan.msc.dev.devtools.debugger.domain.Target;
import com.meituan.msc.dev.devtools.debugger.reporter.DebugTraceReporter;
import com.meituan.msc.dev.devtools.debugger.UDSConnection.ConnectionListener;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.socket.DevToolsSockets;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.BaseJSEngineServiceModule;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.ExceptionValueCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.ConstantWebViewScript;
import com.meituan.msc.modules.page.render.webview.MSCWebView;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ModuleInfo;
import com.sankuai.common.utils.ExceptionUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Acts as target-list listener for the poller and as connection listener for the app-service and
 * main-thread connections it creates itself.
 */
public class UDSConnectionManager implements RemoteTargetPolling.TargetListListener, UDSConnection.ConnectionListener, Closeable {
    private final MSCEngine engine;
    private final EventReporter reporter;
    private final boolean enableDebug;
    /**
     * Emits true each time a connection that requires a session id opens; nothing here emits
     * false, and as a BehaviorSubject it replays the latest value to new subscribers.
     */
    private final BehaviorSubject<Boolean> connectionSubject = BehaviorSubject.create();
    private RemoteTargetPolling targetPoller;
    private UDSConnection appServiceConnection;
    private UDSConnection mainThreadConnection;
    private UDSConnection webViewConnection;
    private DebuggerBridge eventSink;
    /**
     * Written from onEvent on the connection callback thread and read through isDebuggerPaused,
     * hence volatile.
     */
    private volatile boolean debuggerPaused;
    /**
     * Set by close and cleared by reopen; within this class only isClosed reads it.
     */
    private volatile boolean closed;
    /**
     * These two flags make each first-CDP metric be recorded at most once per manager instance.
     */
    private boolean firstCdpReported = false;
    private boolean firstMainCdpReported = false;

    // forwardingListener 将事件转发到 downstreamListener
    private ConnectionListener downstreamListener;
    /**
     * Stays null until a WebView target has been connected, so view log lines that arrive earlier
     * hit the log hook's catch block and are dropped.
     */
    private ConnectionListener forwardingListener;
    private AopCallback viewLogHook;

    // 发现 WebView 调试目标时建立 webViewConnection
    private RemoteTargetPolling.TargetListListener targetListener = new RemoteTargetPolling.TargetListListener() {
        @Override
        public void onTargetList(List<RemoteTargetPolling.TargetInfo> targetList) {
            // The list must be non-empty; only its first target is used.
            RemoteTargetPolling.TargetInfo targetInfo = targetList.get(0);
            final String title = targetInfo.getTitle();
            final String url = targetInfo.getWebSocketUrl();
            final String id = targetInfo.getId();
            if (!TextUtils.isEmpty(url) && url.startsWith("ws://") && !TextUtils.isEmpty(id)) {
                MSCLogger.info(MscIdeTags.buildKey("UDSConnectionManager"), "new WebView UDSConnection:" + title + ", url:" + url);
                // Unlike the other two connections, this one uses the poller's socket address and
                // reports to forwardingListener instead of this manager's own callbacks, so
                // removeClosedTargets and ensureTargets never manage it.
                webViewConnection = new UDSConnection(id, title, url, targetPoller.getSocketAddress(), engine, true, enableDebug, false);
                // The pending task only logs the target, marking when the connection ran its
                // queued work.
                webViewConnection.addPendingTask(new Runnable() {
                    @Override
                    public void run() {
                        MSCLogger.info("UDSConnectionManager", "[UDSConnectionManager@addOnContextReadyListener@run]", id, title, url);
                    }
                });
                // downstreamListener is read on every callback, so a listener set after the
                // connection opened still receives later callbacks, and nothing is delivered while
                // it is null.
                forwardingListener = new ConnectionListener() {
                    @Override
                    public void onOpen(UDSConnection connection) {
                        if (downstreamListener != null) {
                            downstreamListener.onOpen(connection);
                        }
                    }

                    @Override
                    public void onResponse(UDSConnection connection, long id, JSONObject result, JSONObject error, String sessionId) {
                        if (downstreamListener != null) {
                            downstreamListener.onResponse(connection, id, result, error, sessionId);
                        }
                    }

                    @Override
                    public void onEvent(UDSConnection connection, String method, JSONObject params, String sessionId) {
                        if (downstreamListener != null) {
                            downstreamListener.onEvent(connection, method, params, sessionId);
                        }
                    }

                    @Override
                    public void onClose(UDSConnection connection, String reason) {
                        if (downstreamListener != null) {
                            downstreamListener.onClose(connection, reason);
                        }
                    }
                };
                webViewConnection.connect(forwardingListener);
            }
        }
    };

    /**
     * The poller is started before the console setup, and both listeners are registered before
     * startPolling so no early target list is missed.
     */
    public UDSConnectionManager(@NonNull MSCEngine engine, EventReporter reporter, boolean enableDebug) {
        this.engine = engine;
        this.reporter = reporter;
        this.enableDebug = enableDebug;
        this.debuggerPaused = false;
        this.targetPoller = new RemoteTargetPolling(0, 2000, engine);
        this.targetPoller.setTargetListener(this);
        this.targetPoller.setWebViewTargetResultListener(targetListener);
        startPolling();

        // 配置视图层日志打印
        if (!DevTools.vConsoleShown && DevToolsUtils.isWebViewPage(engine)) {
            this.copyConsoleScript();
            this.setupViewLogHook();
            this.injectConsoleIntoWebView();
        }
    }

    /**
     * Copies console.out.js from the app assets into the devtools script directory once; an
     * existing file is kept as is, and a failed copy deletes the partial file so a later manager
     * tries again.
     */
    private void copyConsoleScript() {
        File scriptF = new File(this.getScriptDirectory(), "console.out.js");
        if (!scriptF.exists()) {
            if (scriptF.getParentFile() != null && !scriptF.getParentFile().exists()) {
                scriptF.getParentFile().mkdirs();
            }

            try (InputStream inputStream = MSCEnvHelper.getContext().getAssets().open("console.out.js");
                 FileOutputStream fileOutputStream = new FileOutputStream(scriptF)) {
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];

                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }

                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                scriptF.delete();
            }
        }
    }

    /**
     * Installs a global hook on WebViewRendererAop whose first argument is the log text; the type
     * argument is ignored.
     */
    private void setupViewLogHook() {
        this.viewLogHook = new AopCallback() {
            @Override
            public void invoke(Object thisWebView, int type) {
                MSCLogger.debug("UDSConnectionManager", "视图层日志 -> ", thisWebView);
                try {
                    String thisString = (String) thisWebView;
                    // The log text is converted into Runtime.consoleAPICalled params and pushed
                    // through forwardingListener with an empty session id, so downstream sees it
                    // as if the WebView connection had sent it.
                    JSONObject cdpResponseParams = buildConsoleLogEvent(thisString);
                    MSCLogger.debug("UDSConnectionManager", "视图层日志 CDPResponse params -> ", cdpResponseParams);
                    forwardingListener.onEvent(webViewConnection, "Runtime.consoleAPICalled", cdpResponseParams, "");
                } catch (Exception ignore) {
                }
            }
        };

        WebViewRendererAop.setAutomatorListener(this.viewLogHook);
    }

    /**
     * Runs on the main thread, which Android requires for evaluateJavascript, and injects the
     * copied script into whichever WebView WebViewRendererAop currently reports.
     */
    private void injectConsoleIntoWebView() {
        MainThreadUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                MSCWebView webView = WebViewRendererAop.getCurrentWebView();
                if (webView == null) {
                    MSCLogger.error("UDSConnectionManager", "onPageLoadedInNewWebView failed: MSCWebView instance is null.");
                } else {
                    File scriptFile = new File(UDSConnectionManager.this.getScriptDirectory(), "console.out.js");
                    String scriptPath = scriptFile.getAbsolutePath();
                    String scriptText = UDSConnectionManager.this.readFileText(scriptPath);
                    // readFileText returns an empty string when the file is missing or unreadable,
                    // so an empty result means nothing can be injected.
                    if (scriptText.isEmpty()) {
                        MSCLogger.error("UDSConnectionManager", "Failed to inject JS from file: " + scriptPath + "; File is empty or not readable.");
                    } else {
                        // The raw script text is wrapped by ConstantWebViewScript.create, and the
                        // evaluation result or exception is only logged.
                        webView.getIWebView().evaluateJavascript(ConstantWebViewScript.create(scriptText), new ExceptionValueCallback() {
                            @Override
                            public void onReceiveValue(String value) {
                                this.logValue((String) value);
                            }

                            @Override
                            public void onException(Exception e) {
                                MSCLogger.error("UDSConnectionManager", "onPageLoadedInNewWebView onReceiveFailValue:" + ExceptionUtils.getStackTrace(e));
                            }

                            public void logValue(String value) {
                                MSCLogger.info("UDSConnectionManager", "onPageLoadedInNewWebView onReceiveValue:" + value);
                            }
                        });
                    }
                }
            }
        });
    }

    private void startPolling() {
        if (this.targetPoller != null) {
            this.targetPoller.start();
        }
    }

    private void stopPolling() {
        if (this.targetPoller != null) {
            this.targetPoller.stop();
        }
    }

    /**
     * Can be set at any time, because forwardingListener looks it up on each callback.
     */
    public void setDownstreamListener(ConnectionListener connectionListener) {
        this.downstreamListener = connectionListener;
    }

    /**
     * Asks the poller to start reporting WebView targets, which then reach targetListener instead
     * of onTargetList.
     */
    public void startWebView() {
        this.targetPoller.startWebTargets();
        MSCLogger.info(MscIdeTags.buildKey("UDSConnectionManager"), "[UDSConnectionManager@startWebView]");
    }

    /**
     * Removal runs before creation so that a slot freed in this pass can be filled again from the
     * same list.
     */
    @Override
    public void onTargetList(List<RemoteTargetPolling.TargetInfo> targetList) {
        this.removeClosedTargets(targetList);
        this.ensureTargets(targetList);
    }

    /**
     * A connection is kept only while some listed target has the same id; for example, a
     * connection with id "a" and a list whose only id is "b" is closed and its slot set to null. A
     * null list is a no-op, and webViewConnection is never checked here.
     */
    public void removeClosedTargets(List<RemoteTargetPolling.TargetInfo> targetInfos) {
        if(targetInfos == null) {
            return;
        }
        UDSConnection oldAppServiceConnection;
        if (this.appServiceConnection != null && !this.isTargetConnected(targetInfos, this.appServiceConnection)) {
            oldAppServiceConnection = this.appServiceConnection;
            MSCLogger.info(MscIdeTags.buildKey("UDSConnectionManager"), "onTargetRemoved->appServiceTarget:" + oldAppServiceConnection.getDisplayName());
            oldAppServiceConnection.close();
            this.appServiceConnection = null;
        }

        if (this.mainThreadConnection != null && !this.isTargetConnected(targetInfos, this.mainThreadConnection)) {
            oldAppServiceConnection = this.mainThreadConnection;
            MSCLogger.info(MscIdeTags.buildKey("UDSConnectionManager"), "onTargetRemoved->mainThreadTarget:" + oldAppServiceConnection.getDisplayName());
            oldAppServiceConnection.close();
            this.mainThreadConnection = null;
        }

    }

    /**
     * Synchronized because it is called both from poller callbacks and from the app-service
     * connection's pending task.
     */
    private synchronized void ensureTargets(final List<RemoteTargetPolling.TargetInfo> targetInfos) {
        if(targetInfos == null) {
            return;
        }
        if (this.appServiceConnection == null) {
            this.appServiceConnection = this.createAppServiceConnection(targetInfos);
        }

        // WebView pages get only the app-service connection; their page-side target comes through
        // targetListener instead.
        if (DevToolsUtils.isWebViewPage(engine)) {
            return;
        }

        // The main-thread connection waits until the app-service one is ready: the first pass
        // creates the app-service connection, and a later poll or its pending task, which reruns
        // this method, then creates the main-thread one.
        if (this.appServiceConnection != null && this.appServiceConnection.isReady() && this.mainThreadConnection == null) {
            this.mainThreadConnection = this.createMainThreadConnection(targetInfos);
        }

    }

    /**
     * Picks the target whose title equals the engine's app-service module name and connects it to
     * this manager; every rejection returns null, leaving the slot empty so the next poll retries.
     */
    private UDSConnection createAppServiceConnection(final List<RemoteTargetPolling.TargetInfo> targetInfos) {
        if (targetInfos != null && targetInfos.size() != 0) {
            RemoteTargetPolling.TargetInfo targetInfo = null;

            // The loop does not break, so when several titles match, the last one wins; an empty
            // module name never matches because empty titles are rejected.
            for (RemoteTargetPolling.TargetInfo info : targetInfos) {
                String title = info.getTitle();
                if (!TextUtils.isEmpty(title) && title.equals(getAppServiceName(engine)) && title.equals(getAppServiceName(engine))) {
                    targetInfo = info;
                }
            }

            if (targetInfo != null) {
                String title = targetInfo.getTitle();
                String url = targetInfo.getWebSocketUrl();
                String id = targetInfo.getId();
                if (!TextUtils.isEmpty(url) && url.startsWith("ws://") && !TextUtils.isEmpty(id)) {
                    MSCLogger.info(MscIdeTags.buildKey("UDSConnectionManager"), "new AppService UDSConnection:" + title + ", url:" + url);
                    // Connects through DevToolsSockets.V8_SOCKET with this manager as listener, so
                    // onOpen, onResponse, onEvent and onClose below handle its traffic.
                    UDSConnection targetConnection = new UDSConnection(id, title, url, DevToolsSockets.V8_SOCKET, this.engine, true, this.enableDebug, true);
                    // The queued task reruns ensureTargets with the list captured at creation
                    // time, which lets the main-thread connection be created without waiting for
                    // another poll.
                    targetConnection.addPendingTask(new Runnable() {
                        @Override
                        public void run() {
                            UDSConnectionManager.this.ensureTargets(targetInfos);
                        }
                    });
                    targetConnection.connect(this);
                    return targetConnection;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same selection as createAppServiceConnection, but it matches against the main-thread JS
     * engine name and records the debug-start metric before connecting.
     */
    private UDSConnection createMainThreadConnection(final List<RemoteTargetPolling.TargetInfo> targetInfos) {
        if (targetInfos != null && targetInfos.size() != 0) {
            RemoteTargetPolling.TargetInfo targetInfo = null;

            for (RemoteTargetPolling.TargetInfo info : targetInfos) {
                String title = info.getTitle();
                // The engine name is looked up again for each target, and an empty name never
                // matches because empty titles are skipped.
                String mainThreadEngineName = getMainThreadEngineName(engine);
                MSCLogger.debug(MscIdeTags.buildTag("UDSConnectionManager"), "createMainThreadTarget TargetInfo:" + title + ", mainThreadEngineName:" + mainThreadEngineName);
                if (!TextUtils.isEmpty(title) && title.equals(mainThreadEngineName)) {
                    targetInfo = info;
                }
            }

            MSCLogger.debug(MscIdeTags.buildTag("UDSConnectionManager"), "createMainThreadTarget mainThreadTargetInfo:", targetInfo);
            if (targetInfo != null) {
                String title = targetInfo.getTitle();
                String url = targetInfo.getWebSocketUrl();
                String id = targetInfo.getId();
                if (!TextUtils.isEmpty(url) && url.startsWith("ws://") && !TextUtils.isEmpty(id)) {
                    MSCLogger.info(MscIdeTags.buildKey("UDSConnectionManager"), "new MainThread UDSConnection:" + title + ", url:" + url);
                    this.reportDebugStartEvent();
                    UDSConnection targetConnection = new UDSConnection(id, title, url, DevToolsSockets.V8_SOCKET, this.engine, false, this.enableDebug, true);
                    targetConnection.connect(this);
                    return targetConnection;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Every branch builds the same object, with type "string" and the raw text as value, so
     * JSON-looking text such as "{\"a\":1}" is shown as a plain string, not as an object.
     */
    private JSONObject buildStringRemoteObject(String thisString) throws JSONException {
        JSONObject remoteObject = new JSONObject();
        if (thisString.startsWith("{")) {
            remoteObject.put("type", "string");
            remoteObject.put("value", thisString);
        } else if (thisString.startsWith("[")) {
            remoteObject.put("type", "string");
            remoteObject.put("value", thisString);
        } else {
            remoteObject.put("type", "string");
            remoteObject.put("value", thisString);
        }

        return remoteObject;
    }

    /**
     * Builds Runtime.consoleAPICalled params with type "log", execution context 1 and an empty
     * call-frame stack. If the text is a JSON array of strings, each element becomes one argument:
     * "[\"a\",\"b\"]" gives two args "a" and "b". Anything else, such as "hello" or "[1]", where
     * the cast to String fails, falls into the catch and becomes a single argument holding the
     * whole text.
     */
    private JSONObject buildConsoleLogEvent(String thisWebView) throws JSONException {
        JSONObject cdpResponseParams = new JSONObject();
        cdpResponseParams.put("type", "log");
        cdpResponseParams.put("executionContextId", 1);
        JSONObject stackTraces = new JSONObject();
        JSONArray callFrames = new JSONArray();
        stackTraces.put("callFrames", callFrames);
        cdpResponseParams.put("stackTrace", stackTraces);
        JSONArray arrayValue;
        try {
            arrayValue = new JSONArray(thisWebView);
            // Elements are cast into a list before any argument is built, so a failing element
            // discards the whole array and the catch path builds exactly one argument.
            ArrayList<String> list = new ArrayList<>();

            for (int i = 0; i < arrayValue.length(); ++i) {
                list.add((String) arrayValue.get(i));
            }

            JSONArray args = new JSONArray();

            for (String aList : list) {
                args.put(this.buildStringRemoteObject(aList));
            }

            cdpResponseParams.put("args", args);
        } catch (Exception ignored) {
            arrayValue = new JSONArray();
            arrayValue.put(this.buildStringRemoteObject(thisWebView));
            cdpResponseParams.put("args", arrayValue);
        }

        return cdpResponseParams;
    }

    /**
     * Compares ids only; a null connection is compared against an empty string.
     */
    private boolean isTargetConnected(List<RemoteTargetPolling.TargetInfo> targetInfos, UDSConnection targetConnection) {
        for (RemoteTargetPolling.TargetInfo targetInfo : targetInfos) {
            if (targetInfo.getId().equals(targetConnection != null ? targetConnection.getId() : "")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Until this is set, responses and events from the managed connections are dropped, and
     * sendAttachedToTarget passes a null sink to DevToolsUtils.
     */
    public void setEventSink(@NonNull DebuggerBridge eventSink) {
        this.eventSink = eventSink;
    }

    public DebuggerBridge getEventSink() {
        return this.eventSink;
    }

    /**
     * Polling stops first so that no new target list can recreate connections while they are being
     * closed; all three slots end up null.
     */
    @Override
    public void close() {
        MSCLogger.error(MscIdeTags.buildKey("UDSConnectionManager"), "close");
        this.stopPolling();
        if (this.appServiceConnection != null) {
            this.appServiceConnection.close();
            this.appServiceConnection = null;
        }

        if (this.mainThreadConnection != null) {
            this.mainThreadConnection.close();
            this.mainThreadConnection = null;
        }

        if (this.webViewConnection != null) {
            this.webViewConnection.close();
            this.webViewConnection = null;
        }

        this.closed = true;
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Only clears the flag; it neither restarts polling nor recreates connections.
     */
    public void reopen() {
        this.closed = false;
    }

    /**
     * An empty session id routes the command to the app-service connection and any other id routes
     * it to the main-thread connection; the session id itself is not forwarded. Commands are
     * dropped without logging when the chosen slot is null, though the first-CDP metric is still
     * recorded.
     */
    public void dispatchAppServiceCommand(long id, String method, JSONObject params, String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            this.reportFirstCdp();
            if (this.appServiceConnection != null) {
                this.appServiceConnection.sendRequest(id, method, params);
            }
        } else {
            this.reportFirstMainCdp();
            if (this.mainThreadConnection != null) {
                this.reportFirstMainCdp();
                this.mainThreadConnection.sendRequest(id, method, params);
            }
        }
    }

    /**
     * WebView commands ignore the session id and are only logged as an error when no WebView
     * connection exists.
     */
    public void dispatchWebViewCommand(long id, String method, JSONObject params, String sessionId) {
        if (webViewConnection == null) {
            MSCLogger.error(MscIdeTags.buildKey("UDSConnectionManager"), "[UDSConnectionManager@dispatchWebView] webViewTarget null!");
        } else {
            webViewConnection.sendRequest(id, method, params);
        }
    }

    /**
     * Connections that do not need a session id announce themselves to the debugger with
     * Target.attachedToTarget; the others only signal connectionSubject.
     */
    @Override
    public void onOpen(UDSConnection connection) {
        MSCLogger.info(MscIdeTags.buildKey("UDSConnectionManager"), "onConnectionOpen->id:" + connection.getId()
                + ",title:" + connection.getName() + ",name:" + connection.getDisplayName());
        if (!connection.requiresSessionId()) {
            this.sendAttachedToTarget(connection);
        } else {
            this.connectionSubject.onNext(true);
        }

    }

    @Override
    public void onResponse(UDSConnection connection, long id, JSONObject result, JSONObject error, String sessionId) {
        // Ids that DevToolsUtils.isLargeId accepts belong to commands this side issued itself, so
        // their responses are logged rather than passed to the debugger.
        if (DevToolsUtils.isLargeId(id)) {
            MSCLogger.info(MscIdeTags.buildTag("UDSConnectionManager"), "self command->id:" + id + ",result:" + result);
        } else {
            if (this.eventSink != null) {
                this.eventSink.sendCommand(id, result, error, sessionId, DebugTraceReporter.RESPONSE);
            }
        }
    }

    @Override
    public void onEvent(UDSConnection connection, String method, JSONObject params, String sessionId) {
        if (this.eventSink != null) {
            if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(sessionId)) {
                if (method.equals("Debugger.paused")) {
                    this.debuggerPaused = true;
                } else if (method.equals("Debugger.resumed")) {
                    this.debuggerPaused = false;
                }
            }

            this.eventSink.sendRequest(method, params, sessionId, DebugTraceReporter.EVENT);
        }
    }

    /**
     * Clears whichever slot holds a connection with the same id without closing it again, so the
     * next poll can create a replacement.
     */
    @Override
    public void onClose(UDSConnection connection, String reason) {
        MSCLogger.error(MscIdeTags.buildKey("UDSConnectionManager"), "onConnectionClosed->id:" + connection.getId()
                + ",title:" + connection.getName() + ",name:" + connection.getDisplayName() + ",reason:" + reason);
        if (this.appServiceConnection != null && this.appServiceConnection.getId().equals(connection.getId())) {
            this.appServiceConnection = null;
        }

        if (this.mainThreadConnection != null && this.mainThreadConnection.getId().equals(connection.getId())) {
            this.mainThreadConnection = null;
        }

        if (this.webViewConnection != null && this.webViewConnection.getId().equals(connection.getId())) {
            this.webViewConnection = null;
        }
    }

    /**
     * Subscribers receive the last emitted value immediately, then a true for each later
     * session-id connection that opens.
     */
    public Observable<Boolean> observeConnectionState() {
        return this.connectionSubject.asObservable();
    }

    public boolean isDebuggerPaused() {
        return this.debuggerPaused;
    }

    /**
     * Shared by copyConsoleScript and injectConsoleIntoWebView so both use the same file under the
     * app's files directory.
     */
    private String getScriptDirectory() {
        return MSCEnvHelper.getContext().getFilesDir() + "/devtools/js";
    }

    /**
     * Returns an empty string when the config module or its ModuleInfo is missing, which then
     * matches no target.
     */
    public static String getAppServiceName(MSCEngine engine) {
        EngineConfigModule engineConfigModule = engine.getModule(EngineConfigModule.class);
        if (engineConfigModule != null) {
            ModuleInfo moduleInfo = engineConfigModule.getModuleInfo();
            if (moduleInfo != null) {
                return moduleInfo.getName();
            }
        }
        return "";
    }

    /**
     * Maps the "MainThreadJSEngineService" module to its ModuleInfo name; the result is an empty
     * string when the module, its info or the name is missing, and below API 24 (Android N) it is
     * always empty because Optional is not available there.
     */
    public static String getMainThreadEngineName(MSCEngine engine) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? (String) Optional.ofNullable((BaseJSEngineServiceModule) engine.getModuleByName("MainThreadJSEngineService"))
                .<ModuleInfo>map(m -> m.getModuleInfo()).map(ServiceNameFunction.getInstance()).orElse("") : "";
    }

    /**
     * Tells the debugger about the connection as an already attached "worker" target, using the
     * connection's session id, id and display name, with waitingForDebugger set to false.
     */
    private void sendAttachedToTarget(UDSConnection targetConnection) {
        Target.AttachedToTargetParams targetParams = new Target.AttachedToTargetParams();
        targetParams.sessionId = targetConnection.getSessionId();
        targetParams.waitingForDebugger = false;
        Target.TargetInfo targetInfo = new Target.TargetInfo();
        targetInfo.targetId = targetConnection.getId();
        targetInfo.attached = true;
        targetInfo.title = targetConnection.getDisplayName();
        targetInfo.type = "worker";
        targetInfo.url = "";
        targetInfo.canAccessOpener = false;
        targetParams.targetInfo = targetInfo;
        DevToolsUtils.sendToDebugger(this.eventSink, "Target.attachedToTarget", targetParams, null, null);
    }

    /**
     * Reads the file line by line and appends '\n' after each line, so a file holding a single
     * empty line still yields "\n"; on a read error it returns whatever was read so far, which is
     * empty when the file is missing.
     */
    private String readFileText(String filePath) {
        StringBuilder content = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {

            String line;
            while ((line = br.readLine()) != null) {
                content.append(line).append('\n');
            }

            br.close();
        } catch (FileNotFoundException e) {
            MSCLogger.error("UDSConnectionManager", "文件未找到：" + filePath);
        } catch (IOException e) {
            MSCLogger.error("UDSConnectionManager", "读取文件异常：" + e.getMessage());
        }

        return content.toString();
    }

    /**
     * Records the first app-service CDP metric once, even when no reporter is present, because the
     * flag is set before the reporter check.
     */
    private void reportFirstCdp() {
        if (!this.firstCdpReported) {
            this.firstCdpReported = true;
            MSCLogger.info("UDSConnectionManager", "reportReceiveFistCDP");
            if (this.reporter != null) {
                this.reporter.record("msc.ide.debug.cdp.first").value((double) 1.0F).send();
            }
        }

    }

    /**
     * Same once-only rule as reportFirstCdp, applied to the main-thread metric.
     */
    private void reportFirstMainCdp() {
        if (!this.firstMainCdpReported) {
            this.firstMainCdpReported = true;
            MSCLogger.info("UDSConnectionManager", "reportReceiveFistCDPMain");
            if (this.reporter != null) {
                this.reporter.record("msc.ide.debug.cdp.first.main").value((double) 1.0F).send();
            }
        }

    }

    /**
     * Not guarded by a flag, so it is recorded each time a main-thread connection is created,
     * including after a closed one is replaced.
     */
    private void reportDebugStartEvent() {
        MSCLogger.info("UDSConnectionManager", "reportDebugStartEventMain");
        if (this.reporter != null) {
            this.reporter.record("msc.ide.debug.start.event.main").value((double) 1.0F).send();
        }

    }
}
