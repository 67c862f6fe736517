/*
 * Starts and runs an automator session. startFromIntent builds a debug module from the intent,
 * makes a new manager the current one, and passes it to the registry's AutomatorImpl, which calls
 * connect. The manager is its own WebSocketListener. onOpen stores the socket that AutomatorImpl
 * reads for isStarted and stop, and onClosed and onFailure clear it again. Each text frame goes
 * through handleMessage to the first interceptor whose name matches.
 */
package com.meituan.msc.dev.automator;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.automator.interceptor.EnginePoolInfoInterceptor;
import com.meituan.msc.dev.automator.interceptor.Interceptor;
import com.meituan.msc.dev.automator.interceptor.MockDDDInterceptor;
import com.meituan.msc.dev.automator.interceptor.MockHornInterceptor;
import com.meituan.msc.dev.automator.interceptor.MockLocationInterceptor;
import com.meituan.msc.dev.automator.interceptor.OpenUrlInterceptor;
import com.meituan.msc.dev.automator.interceptor.RestoreLocationInterceptor;
import com.meituan.msc.dev.automator.interceptor.RestoreMockDDDInterceptor;
import com.meituan.msc.dev.automator.interceptor.RestoreMockHornInterceptor;
import com.meituan.msc.dev.automator.interceptor.ScreenInfoInterceptor;
import com.meituan.msc.dev.automator.interceptor.SetLocationSequenceInterceptor;
import com.meituan.msc.dev.automator.interceptor.StartMonitorFPSInterceptor;
import com.meituan.msc.dev.automator.interceptor.StopMonitorFPSInterceptor;
import com.meituan.msc.dev.automator.interceptor.SystemCloseInterceptor;
import com.meituan.msc.dev.automator.interceptor.SystemPingInterceptor;
import com.meituan.msc.dev.automator.interceptor.VersionInfoInterceptor;
import com.meituan.msc.modules.devtools.automator.Automator;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The automator's connection to its test server: a WebSocket the server sends
 * {@code {"id","method","params"}} messages over; each goes to the interceptor named by its method,
 * which answers on the same socket.
 */
public class AutomatorManager extends WebSocketListener {

    private static final String TAG = "AutomatorManager";
    /**
     * Intent extras that start a session: the server's ws:// address, and where the page script
     * is loaded from.
     */
    public static final String EXTRA_AUTOMATOR_URL = "msc_automator_url";
    public static final String EXTRA_AUTOMATOR_SCRIPT_URL = "msc_automator_script_url";

    private static final Gson GSON = new Gson();
    /**
     * The manager that startFromIntent made last. It is set even when the registry's automator is
     * not an AutomatorImpl, and in that case no socket is opened for it.
     */
    private static volatile AutomatorManager current;

    /**
     * Order matters: handleMessage takes the first interceptor whose matchesName accepts the
     * method, so an earlier entry hides any later one that matches the same name.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    @Nullable
    private volatile WebSocket socket;

    public AutomatorManager(@NonNull AutomatorDebugModule debugModule) {
        interceptors.add(new SystemPingInterceptor());
        interceptors.add(new SystemCloseInterceptor(this));
        interceptors.add(new VersionInfoInterceptor(debugModule));
        interceptors.add(new ScreenInfoInterceptor(debugModule));
        interceptors.add(new StartMonitorFPSInterceptor(debugModule));
        interceptors.add(new StopMonitorFPSInterceptor(debugModule));
        interceptors.add(new EnginePoolInfoInterceptor());
        interceptors.add(new MockHornInterceptor());
        interceptors.add(new RestoreMockHornInterceptor());
        interceptors.add(new MockDDDInterceptor());
        interceptors.add(new RestoreMockDDDInterceptor());
        interceptors.add(new OpenUrlInterceptor());
        interceptors.add(new MockLocationInterceptor());
        interceptors.add(new RestoreLocationInterceptor());
        interceptors.add(new SetLocationSequenceInterceptor());
    }

    @Nullable
    public static AutomatorManager getCurrent() {
        return current;
    }

    /**
     * Starts a session when the intent carries a test server address; with none, nothing happens.
     */
    public static void startFromIntent(Context context, @Nullable Intent intent, @Nullable MSCEngine engine) {
        if (intent == null) {
            return;
        }
        String url = IntentUtils.getStringExtra(intent, EXTRA_AUTOMATOR_URL);
        // A missing or empty server address returns before any state changes, so the previous
        // current manager and session stay as they were.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The app id, version and page path come from the same intent. The module still prefers
        // the engine's own app id when the engine has one.
        AutomatorDebugModule debugModule = new AutomatorDebugModule(engine,
                IntentUtils.getStringExtra(intent, "appId"),
                IntentUtils.getStringExtra(intent, "mscVersion"),
                IntentUtils.getStringExtra(intent, "targetPath"));
        AutomatorManager manager = new AutomatorManager(debugModule);
        current = manager;
        // The registry class shares this class's simple name, so it has to be written out in full.
        Automator automator = com.meituan.msc.modules.devtools.automator.AutomatorManager.getAutomator();
        if (automator instanceof AutomatorImpl) {
            ((AutomatorImpl) automator).start(manager, url, IntentUtils.getStringExtra(intent, EXTRA_AUTOMATOR_SCRIPT_URL));
        }
    }

    void connect(OkHttpClient client, String url) {
        // newWebSocket returns without waiting for the connection. The socket only becomes visible
        // in onOpen, so isStarted stays false until the handshake succeeds.
        client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    @Nullable
    public WebSocket getSocket() {
        return socket;
    }

    public void clearSocket() {
        socket = null;
    }

    /**
     * Hands one message of the server to the interceptor of its method; returns whether one took it.
     */
    public boolean handleMessage(@NonNull WebSocket webSocket, @NonNull String text) {
        WebSocketMessageBean bean;
        try {
            // Malformed JSON is logged and rejected here instead of throwing on OkHttp's listener
            // thread.
            bean = GSON.fromJson(text, WebSocketMessageBean.class);
        } catch (JsonSyntaxException e) {
            MSCLogger.error(TAG, "malformed automator message: " + text);
            return false;
        }
        // A message that parses but has no method cannot be routed, so it is dropped without a
        // log.
        if (bean == null || bean.method == null) {
            return false;
        }
        for (Interceptor interceptor : interceptors) {
            if (interceptor.matchesName(bean.method)) {
                // The matched interceptor's result is returned as it is, and no later interceptor
                // is tried even if it would also match.
                return interceptor.handle(webSocket, bean, text);
            }
        }
        // For an unknown method nothing is written back to the server here; the server gets no
        // reply for that id.
        MSCLogger.warn(TAG, "no automator handler for " + bean.method);
        return false;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
        MSCLogger.info(TAG, "automator connected");
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // The routed or unrouted result is not used by the listener.
        handleMessage(webSocket, text);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // Only the socket is cleared. The manager stays in AutomatorImpl, so isEnabled stays true
        // while isStarted turns false.
        clearSocket();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        MSCLogger.error(TAG, "automator socket failed: " + t);
        // A failed handshake or a dropped connection is handled like a close: isStarted becomes
        // false, and there is no reconnect here.
        clearSocket();
    }
}
