/*
 * Holds the state of one automator session. start replaces any earlier session, stores the manager
 * and the script url, and asks that manager to open its socket with this object's shared
 * OkHttpClient. isEnabled turns true at start, while isStarted turns true only once the manager's
 * onOpen has stored a socket. stop closes that socket but keeps the manager, so a stopped session
 * still counts as enabled.
 */
package com.meituan.msc.dev.automator;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.modules.devtools.automator.Automator;
import com.meituan.msc.modules.devtools.automator.AutomatorCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;

/**
 * The automator session of the debug build: enabled once a test server address was given,
 * started while its socket is open.
 */
public class AutomatorImpl implements Automator {

    private final OkHttpClient client = new OkHttpClient();
    @Nullable
    private volatile AutomatorManager manager;
    @Nullable
    private volatile String scriptUrl;

    void start(AutomatorManager manager, String url, @Nullable String scriptUrl) {
        // Closes the socket of the previous manager while this.manager still points to it.
        // Replacing the field first would leave that socket open with nothing here able to reach
        // it.
        stop();
        this.manager = manager;
        this.scriptUrl = scriptUrl;
        manager.connect(client, url);
    }

    @Override
    public boolean isEnabled() {
        return manager != null;
    }

    @Override
    public boolean isStarted() {
        // The volatile field is read once, so the null check and getSocket act on the same manager
        // even if start runs at the same moment.
        AutomatorManager current = manager;
        return current != null && current.getSocket() != null;
    }

    @Override
    public void stop() {
        AutomatorManager current = manager;
        if (current == null) {
            return;
        }
        WebSocket socket = current.getSocket();
        if (socket != null) {
            // 1000 is the WebSocket normal-closure code. The socket is cleared right after, so
            // isStarted turns false at once instead of waiting for onClosed.
            socket.close(1000, "stop");
        }
        current.clearSocket();
    }

    @Override
    public void loadScript(final AutomatorCallback callback) {
        String url = scriptUrl;
        // With no script url the callback gets null at once, on the caller's thread, just as a
        // failed load would give.
        if (TextUtils.isEmpty(url)) {
            callback.onScriptLoaded(null);
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MSCLogger.error("AutomatorImpl", "automator script load failed: " + e);
                callback.onScriptLoaded(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body gives the callback null as well. Both
                // callbacks run on OkHttp's background thread, not the caller's.
                callback.onScriptLoaded(response.isSuccessful() && body != null ? body.string() : null);
                response.close();
            }
        });
    }
}
