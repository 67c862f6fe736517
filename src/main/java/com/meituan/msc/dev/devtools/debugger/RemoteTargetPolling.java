/*
 * Finds debuggable targets along two independent paths. A scheduled task runs on the shared
 * scheduled executor. Each run opens a fresh local socket to the V8 inspector, sends a raw GET
 * /json request and reads until the stream ends. It then compares the returned array with
 * knownTargets and reports the full list, the additions and the removals. For WebView pages, a
 * LocalSocketClientTask connects first to the platform WebView socket and, two seconds later, to
 * the MTWebView socket; its messages reach the main-thread handler, which asks for the list on
 * "CONNECTED" and otherwise turns the first entry of the reply into currentTarget.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.msc.dev.devtools.LocalSocketClientTask;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.socket.DevToolsSockets;
import com.meituan.msc.dev.tools.ExecutorHolder;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.mtwebkit.MTWebView;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ExceptionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时轮询可调试的页面目标
 */
public class RemoteTargetPolling {

    /**
     * Value holder for one target. There is no equals override, so every comparison elsewhere in
     * the class matches targets by getId.
     */
    public static class TargetInfo {
        private final String id;
        private final String title;
        private final String webSocketUrl;

        public TargetInfo(String id, String title, String webSocketDebuggerUrl) {
            this.id = id;
            this.title = title;
            this.webSocketUrl = webSocketDebuggerUrl;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getWebSocketUrl() {
            return webSocketUrl;
        }

        @Override
        public String toString() {
            return "TargetInfo{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", webSocketDebuggerUrl='" + webSocketUrl + '\'' +
                    '}';
        }
    }

    /**
     * Receives the difference between one V8 poll and the previous one. Each callback gets a
     * non-empty list and runs on the polling task's thread.
     */
    public interface TargetChangeListener {
        void onTargetsAdded(List<TargetInfo> addedPages);

        void onTargetsRemoved(List<TargetInfo> removedPages);
    }

    /**
     * Used for the whole V8 list after every successful poll, and through
     * webViewTargetResultListener for the single WebView target on the main thread.
     */
    public interface TargetListListener {
        void onTargetList(List<TargetInfo> pages);
    }

    private final long initialDelay;
    private final long pollInterval;

    /**
     * Targets reported by the previous V8 poll. It is read and changed only by the diff helpers
     * that pollTargets calls, so each poll is compared against the result of the one before.
     */
    private final List<TargetInfo> knownTargets = new ArrayList<>();
    /**
     * Receives what the LocalSocketClientTask created in connectLocalSocket posts. The string
     * "CONNECTED" means the socket is open; any other payload is treated as response text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                if ("CONNECTED".equals(msg.obj)) {
                    MSCLogger.d(MscIdeTags.buildTag("RemoteTargetPolling"), "[RemoteTargetPolling@handleMessage]", "GET JSON");
                    // The request is plain HTTP/1.1 text with a fixed Host header. The reply is
                    // not parsed as HTTP: parseWebTargetList only cuts out the bracketed JSON
                    // array.
                    localSocketClient.sendMessage("GET /json HTTP/1.1\r\nHost: localhost:9223\r\n\r\n");
                } else {
                    MSCLogger.d(MscIdeTags.buildTag("RemoteTargetPolling"), "WebLocalServer->native: ", msg.obj);
                    parseWebTargetList((String) msg.obj);
                }
            }
            return false;
        }
    });
    /**
     * The delayed MTWebView connection from startWebPolling. disconnect cancels it, so a stop
     * within the two-second delay prevents the second connection.
     */
    private ScheduledFuture<?> webViewTask;
    private ScheduledFuture<?> pollTask;
    private TargetChangeListener changeListener;
    private TargetListListener targetListener;
    private TargetListListener webViewTargetResultListener;
    /**
     * The current WebView socket client. connectLocalSocket replaces it while no target is known,
     * and disconnect closes and clears it.
     */
    private LocalSocketClientTask localSocketClient;

    /**
     * Address of the last WebView connection attempt. parseWebTargetList compares it by reference
     * with MTWEBVIEW_SOCKET; this works because it is only ever assigned those constants.
     */
    private LocalSocketAddress socketAddress;
    /**
     * First WebView target parsed. While it is non-null, connectLocalSocket does nothing, so a
     * target found on the platform socket within two seconds cancels the MTWebView attempt in
     * effect.
     */
    private TargetInfo currentTarget;
    private MSCEngine engine;

    /**
     * Both delays are in milliseconds, because start schedules with TimeUnit.MILLISECONDS.
     */
    public RemoteTargetPolling(long initialDelay, long pollInterval, MSCEngine engine) {
        this.initialDelay = initialDelay;
        this.pollInterval = pollInterval;
        this.engine = engine;
    }

    public synchronized void start() {
        MSCLogger.d(MscIdeTags.buildTag("RemoteTargetPolling"), "[RemoteTargetPolling@start]");
        // Cancelling the old poll task and socket client first keeps repeated start calls from
        // leaving two schedules or two clients running.
        stop();
        // With a fixed delay, the next run starts pollInterval after the previous one ends, so a
        // slow read postpones polls instead of overlapping them. For example, with 1000 and 3000,
        // the first poll runs at 1 s; if it takes 500 ms, the next one starts at 4.5 s.
        pollTask = ExecutorHolder.scheduledExecutor.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        pollTargets();
                    }
                }, initialDelay, pollInterval, TimeUnit.MILLISECONDS);

        startWebTargets();
    }

    public synchronized void startWebTargets() {
        // Only WebView pages take this path. Content debugging is switched on for the platform
        // WebView (API 19 and up) and for MTWebView; a failure there is logged and polling still
        // starts.
        if (DevToolsUtils.isWebViewPage(engine)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    android.webkit.WebView.setWebContentsDebuggingEnabled(true);
                }
                MTWebView.setWebContentsDebuggingEnabled(true);
            } catch (Throwable ex) {
                MSCLogger.e(MscIdeTags.buildTag("RemoteTargetPolling"), ex, "[RemoteTargetPolling@startWeb] error:", ex);
            }
            startWebPolling();
        }
    }

    /**
     * disconnect first cancels any pending MTWebView attempt and closes the old client, which also
     * resets currentTarget, so the first connection below goes ahead.
     */
    private void startWebPolling() {
        disconnect();
        //先连原生的
        connectLocalSocket(DevToolsSockets.WEBVIEW_SOCKET);
        //延时连接mtwebview的
        ScheduledExecutorService webViewExecutor = Jarvis.newScheduledThreadPool("msc-ide-schedule-mtweb", 1);
        // After the two-second delay, connectLocalSocket checks currentTarget again. If the
        // platform WebView socket has already produced a target, the MTWebView socket is never
        // opened.
        webViewTask = webViewExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                connectLocalSocket(DevToolsSockets.MTWEBVIEW_SOCKET);
            }
        }, 2, TimeUnit.SECONDS);
        webViewExecutor.shutdown();
    }

    /**
     * Synchronized because it is called from startWebPolling and again from the delayed executor
     * thread. The previous client is closed before it is replaced, and each client runs on its own
     * single-thread executor that is shut down right after the submit.
     */
    private synchronized void connectLocalSocket(LocalSocketAddress socketAddress) {
        MSCLogger.d(MscIdeTags.buildTag("RemoteTargetPolling"), "[RemoteTargetPolling@connectWebView] currentWebViewTarget:", currentTarget);
        if (currentTarget == null) {
            if (localSocketClient != null) {
                localSocketClient.closeSocket();
            }
            MSCLogger.d(MscIdeTags.buildTag("RemoteTargetPolling"), "[RemoteTargetPolling@connectLocalSocket] socketAddress:", socketAddress.getName());
            this.socketAddress = socketAddress;
            localSocketClient = new LocalSocketClientTask(this.socketAddress, handler);
            ExecutorService connectExecutor = Jarvis.newSingleThreadExecutor("msc-ide-connect-webview");
            connectExecutor.submit(localSocketClient);
            connectExecutor.shutdown();
        }
    }

    public LocalSocketAddress getSocketAddress() {
        return socketAddress;
    }

    /**
     * The checks use indexOf > 0, so a bracket in the first position is rejected; the array is
     * expected after the HTTP header text. The text from the first '[' to the last ']' is parsed
     * and only element 0 is used. For example, a reply ending in
     * [{"id":"A","webSocketDebuggerUrl":"u"}] gives a target with id A, url u and an empty title.
     * A missing id or url throws JSONException, which is logged.
     */
    private void parseWebTargetList(String message) {
        MSCLogger.d(MscIdeTags.buildTag("RemoteTargetPolling"), "[RemoteTargetPolling@parseWebTargetList]response:", message);
        try {
            if (!TextUtils.isEmpty(message) && message.indexOf("[") > 0 && message.indexOf("]") > 0 && message.indexOf("webSocketDebuggerUrl") > 0) {
                JSONArray jsonArray = new JSONArray(message.substring(message.indexOf("["), message.lastIndexOf("]") + 1));
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                String id = jsonObject.getString("id");
                String webSocketDebuggerUrl = jsonObject.getString("webSocketDebuggerUrl");
                String title = jsonObject.optString("title");
                currentTarget = new TargetInfo(id, title, webSocketDebuggerUrl);
                // enabled becomes true only when the target came from the MTWebView socket, and
                // false when it came from the platform socket.
                DevToolsUtils.enabled = socketAddress == DevToolsSockets.MTWEBVIEW_SOCKET;
                MSCLogger.d(MscIdeTags.buildTag("RemoteTargetPolling"), "[RemoteTargetPolling@parseWebTargetList]targetInfo:", currentTarget);
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webViewTargetResultListener == null) {
                            MSCLogger.d(MscIdeTags.buildTag("RemoteTargetPolling"), "[RemoteTargetPolling@parseWebTargetList@run]webViewTargetResultListener null..return");
                            return;
                        }
                        webViewTargetResultListener.onTargetList(Collections.singletonList(currentTarget));
                    }
                });
            }
        } catch (JSONException ex) {
            MSCLogger.e(MscIdeTags.buildTag("RemoteTargetPolling"), ex, "[RemoteTargetPolling@parseWebTargetList]");
        }
    }

    public synchronized void stop() {
        if (pollTask != null) {
            pollTask.cancel(true);
            pollTask = null;
        }
        disconnect();
    }

    /**
     * removeCallbacksAndMessages drops socket messages still queued, so a late reply cannot set
     * currentTarget again after disconnect. The target and the queue are reset only when a client
     * existed.
     */
    public synchronized void disconnect() {
        if (webViewTask != null) {
            webViewTask.cancel(true);
            webViewTask = null;
        }
        if (localSocketClient != null) {
            localSocketClient.closeSocket();
            localSocketClient = null;
            currentTarget = null;
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setChangeListener(TargetChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setTargetListener(TargetListListener listListener) {
        this.targetListener = listListener;
    }

    public void setWebViewTargetResultListener(TargetListListener webViewTargetResultListener) {
        this.webViewTargetResultListener = webViewTargetResultListener;
    }

    /**
     * Opens a new socket for every run. It collects the reply in 1024-byte chunks until read
     * returns -1, then parses from the first '['. If there is no '[', substring throws and the run
     * is only logged. Both diffs are computed before updateTargets, so each one sees the previous
     * knownTargets.
     */
    private void pollTargets() {
        LocalSocket localSocket = new LocalSocket();
        try {
            localSocket.connect(DevToolsSockets.V8_SOCKET);
            localSocket.getOutputStream().write("GET /json HTTP/1.1\r\nHost: localhost:9223\r\n\r\n".getBytes("UTF-8"));

            InputStream inStream = localSocket.getInputStream();
            byte[] buffer = new byte[1024];
            int readSize;
            StringBuilder sb = new StringBuilder();
            while ((readSize = inStream.read(buffer)) != -1) {
                String message = ByteString.of(buffer, 0, readSize).utf8();
                sb.append(message);
            }
            if (sb.length() > 0) {
                String jsonStr = sb.substring(sb.indexOf("["));
                JSONArray jsonArray = new JSONArray(jsonStr);
                List<TargetInfo> pages = parseTargets(jsonArray);
                notifyTargetList(pages);
                List<TargetInfo> addedPages = findNewTargets(jsonArray);
                if (addedPages.size() > 0) {
                    notifyTargetsAdded(addedPages);
                }
                List<TargetInfo> removedPages = findRemovedTargets(jsonArray);
                if (removedPages.size() > 0) {
                    notifyTargetsRemoved(removedPages);
                }
                updateTargets(addedPages, removedPages);
            }
        } catch (Exception e) {
            // Any failure, such as a refused connection or bad JSON, leaves knownTargets
            // unchanged. Because the exception is caught, the fixed-delay schedule keeps running
            // and the next run tries again.
            MSCLogger.w("RemoteTargetPolling", "requestDebuggerUrl->error:" + ExceptionUtils.getStackTrace(e));
        } finally {
            try {
                localSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entries with an empty or missing id are skipped; a missing title or url becomes "".
     */
    private List<TargetInfo> parseTargets(JSONArray jsonArray) {
        List<TargetInfo> pages = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return pages;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String id = jsonObject.optString("id", "");
            String title = jsonObject.optString("title", "");
            String url = jsonObject.optString("webSocketDebuggerUrl", "");
            if (!TextUtils.isEmpty(id)) {
                pages.add(new TargetInfo(id, title, url));
            }
        }
        return pages;
    }

    /**
     * Looks up each id linearly in knownTargets. For example, with known [A, B] and a response of
     * [B, C], the result is [C].
     */
    private List<TargetInfo> findNewTargets(JSONArray jsonArray) {
        List<TargetInfo> addedPages = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return addedPages;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject page = jsonArray.optJSONObject(i);
            String id = page.optString("id", "");
            String title = page.optString("title", "");
            String url = page.optString("webSocketDebuggerUrl", "");
            if (!TextUtils.isEmpty(id)) {
                boolean alreadyExists = false;
                for (TargetInfo knownPage : knownTargets) {
                    if (id.equals(knownPage.getId())) {
                        alreadyExists = true;
                        break;
                    }
                }
                if (!alreadyExists) {
                    addedPages.add(new TargetInfo(id, title, url));
                }
            }
        }
        return addedPages;
    }

    /**
     * An empty or null array marks every known target as removed. With known [A, B] and a response
     * of [B, C], the result is [A].
     */
    private List<TargetInfo> findRemovedTargets(JSONArray jsonArray) {
        List<TargetInfo> removedPages = new ArrayList<>();
        for (TargetInfo knownPage : knownTargets) {
            if (jsonArray == null || jsonArray.length() == 0) {
                removedPages.add(new TargetInfo(knownPage.getId(), knownPage.getTitle(), knownPage.getWebSocketUrl()));
                continue;
            }
            boolean still = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                String id = item.optString("id", "");
                if (knownPage.getId().equals(id)) {
                    still = true;
                    break;
                }
            }
            if (!still) {
                removedPages.add(new TargetInfo(knownPage.getId(), knownPage.getTitle(), knownPage.getWebSocketUrl()));
            }
        }
        return removedPages;
    }

    /**
     * Appends the new targets, then removes the closed ones by id. Continuing the example, [A, B]
     * plus [C] becomes [A, B, C]; removing A leaves [B, C], which matches the latest response.
     */
    private void updateTargets(List<TargetInfo> newTargets, List<TargetInfo> closedTargets) {
        if (newTargets != null && newTargets.size() > 0) {
            knownTargets.addAll(newTargets);
        }
        if (closedTargets != null && closedTargets.size() > 0) {
            for (TargetInfo ct : closedTargets) {
                Iterator<TargetInfo> it = knownTargets.iterator();
                while (it.hasNext()) {
                    TargetInfo knownPage = it.next();
                    if (knownPage != null && ct != null && !TextUtils.isEmpty(knownPage.getId()) && knownPage.getId().equals(ct.getId())) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * These helpers skip the call when no listener is set, and they run on the polling thread, not
     * the main thread.
     */
    private void notifyTargetList(List<TargetInfo> pages) {
        if (targetListener != null) {
            targetListener.onTargetList(pages);
        }
    }

    private void notifyTargetsAdded(List<TargetInfo> addedPages) {
        if (changeListener != null) {
            changeListener.onTargetsAdded(addedPages);
        }
    }

    private void notifyTargetsRemoved(List<TargetInfo> removedPages) {
        if (changeListener != null) {
            changeListener.onTargetsRemoved(removedPages);
        }
    }
}
