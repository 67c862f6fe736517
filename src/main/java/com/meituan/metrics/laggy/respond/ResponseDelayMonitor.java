/*
 * Measures each response from its start timestamp to its end and reports the duration, with page,
 * touch and sampling details, to the Babel log and the metrics listeners. Each start stores a
 * ResponseData under a key built from its timestamp and kind, and schedules a timeout message with
 * that key. The end removes both, sets the duration and reports; a timeout that fires first
 * reports timeoutMs instead. startPage sets the page name, enabled flag and activity used by all
 * later starts. Reports are built on the TaskExecutor looper through the same handler that
 * delivers timeouts.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.CatchException;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.foreground.ForegroundListener;
import com.meituan.metrics.foreground.ForegroundRegistry;
import com.meituan.metrics.laggy.respond.model.JsPageInfo;
import com.meituan.metrics.laggy.respond.model.ResponseData;
import com.meituan.metrics.touch.listener.TouchTracker;
import com.meituan.metrics.touch.listener.TouchUpListener;
import com.meituan.metrics.util.PageUtils;
import com.meituan.metrics.util.task.TaskExecutor;
import com.meituan.metrics.view.touch.TouchEventRecorder;
import com.meituan.metrics.view.touch.TouchInfo;
import com.meituan.metrics.view.touch.TouchInfoHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class ResponseDelayMonitor extends RespondMonitorBase implements ForegroundListener {
    private static final ResponseDelayMonitor INSTANCE = new ResponseDelayMonitor();
    static String TAG = "Response";
    /**
     * enabled and timeoutMs are static and set only through setConfig; timeoutMs is both the delay
     * before a start counts as timed out and the duration then reported.
     */
    private static boolean enabled = false;
    private static int timeoutMs = 3000;
    /**
     * Pending responses by buildResponseKey key; a ConcurrentHashMap because starts and ends
     * change it on their calling thread while timeouts remove entries on the handler thread.
     */
    private final Map<Integer, ResponseData> pendingResponses = new ConcurrentHashMap<>();
    /**
     * JS page details by activity hash, filled by onEnterJsPage and read when a JS response
     * starts.
     */
    private final Map<Integer, JsPageInfo> jsPageInfos = new ConcurrentHashMap<>();
    private final Map<Integer, JsPageInfo> pendingJsPages = new ConcurrentHashMap<>();
    private final Handler timeoutHandler = new ResponseTimeoutHandler(TaskExecutor.getInstance().getLooper());
    private final CatchException exceptionReporter = new CatchException("ResponseDelayMonitor", 1, 60 * 1000L);
    /**
     * Held weakly and read again at report time, so a report carries the activity current then,
     * not necessarily the one the response started on.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Object> pageOwnerRef;
    /**
     * Stays false until the page name is known and the config enables that page; while false, no
     * start is recorded.
     */
    private boolean pageEnabled;
    private String pageName = "";

    private ResponseDelayMonitor() {
        ForegroundRegistry.getInstance().register(this);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public static ResponseDelayMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * A new timeout applies to timeouts scheduled afterwards and to the duration of any timeout
     * that fires later; already queued messages keep their delay.
     */
    public static void setConfig(boolean enable, int timeout) {
        enabled = enable;
        timeoutMs = timeout;
    }

    /**
     * When PageUtils returns an empty name, the page stays disabled and a touch listener fills in
     * the name and the flag on the first touch dispatched while the name is still empty.
     */
    public void startPage(Activity activity) {
        pageName = PageUtils.getPageName(activity, activity.getClass().getName());
        if (TextUtils.isEmpty(pageName)) {
            pageEnabled = false;
            // page name not known yet, resolve it on the first touch
            TouchTracker.getInstance().addTouchListener(activity, new TouchUpListener() {

                @Override
                public void onDispatchTouchEvent(@Nullable Activity activity, MotionEvent ev) {
                    // Once a name is found, later touches leave it and pageEnabled unchanged.
                    if (TextUtils.isEmpty(pageName)) {
                        // 页面名称只取触摸 Activity
                        pageName = PageUtils.getTouchPageName(activity, activity.getClass().getName());
                        // whether response time is collected for this page
                        pageEnabled = MetricsConfig2.getInstance().isResponsePageEnabled(pageName);
                        Logger.getMetricsLogger().d(TAG, "dispatchTouchEvent", pageName, pageEnabled);
                    }
                }
            });
        } else {
            // whether response time is collected for this page
            pageEnabled = MetricsConfig2.getInstance().isResponsePageEnabled(pageName);
            Logger.getMetricsLogger().d(TAG, "enterPage", pageName, pageEnabled);
        }
        // Stored in both branches, so the activity is available to starts even before the name is
        // resolved.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onEnterPage(Activity activity, int activityHash) {
        if (!enabled) {
            return;
        }
        startPage(activity);
    }

    @Override
    public void onNativeResponseStart(int activityHash, long startTime) {
        Logger.getMetricsLogger().d(TAG, "onNativeResponseStart", pageName, startTime, pageEnabled);
        if (!pageEnabled) {
            return;
        }
        // Native keys add 1024 << 6 = 65536 to the low 30 bits of the start time, e.g. start 5000
        // gives key 70536; the end must pass the same start time to find it.
        int key = buildResponseKey(startTime, 6);
        ResponseData response = new ResponseData(startTime, pageName, "native",
                activityRef != null ? activityRef.get() : null, getPageOwner(), "response", "native");
        attachPageInfo(response);
        pendingResponses.put(key, response);
        scheduleTimeout(key);
    }

    @Override
    public void onNativeResponseEnd(int activityHash, long startTime) {
        Logger.getMetricsLogger().d(TAG, "onNativeResponseEnd", pageName, startTime);
        int key = buildResponseKey(startTime, 6);
        cancelTimeout(key);
        ResponseData response = pendingResponses.remove(key);
        if (response == null) {
            return;
        }
        // The native start is a MotionEvent event time from FrameResponseTracker, on the same
        // uptime clock as SystemClock.uptimeMillis; e.g. start 5000 and now 5180 give 180 ms.
        response.duration = SystemClock.uptimeMillis() - response.startTime;
        reportResponseAsync(response);
    }

    @Override
    public void onEnterJsPage(int activityHash, JsPageInfo jsPageInfo) {
        Logger.getMetricsLogger().d(TAG, "onEnterJsPage", enabled, pageEnabled, jsPageInfo.getMrnName());
        if (!enabled) {
            return;
        }
        // Stored even while pageEnabled is false, so a JS page entered before the name is resolved
        // still tags later JS responses.
        jsPageInfos.put(activityHash, jsPageInfo);
    }

    @Override
    public void onJsResponseStart(int activityHash, long startTime) {
        Logger.getMetricsLogger().d(TAG, "onJsResponseStart", pageName, startTime, pageEnabled);
        if (!pageEnabled) {
            return;
        }
        // JS keys add 1024 << 3 = 8192, e.g. start 5000 gives key 13192.
        int key = buildResponseKey(startTime, 3);
        ResponseData response = new ResponseData(startTime, pageName, "mrn",
                activityRef != null ? activityRef.get() : null, getPageOwner(), "response", "js");
        JsPageInfo pageInfo = jsPageInfos.get(activityHash);
        // attachPageInfo runs first because it may replace extras with the page map; the MRN
        // fields are then added on top instead of being overwritten.
        attachPageInfo(response);
        if (pageInfo != null) {
            if (response.extras == null) {
                response.extras = new HashMap<>();
            }
            response.extras.put("mrn_name", pageInfo.getMrnName());
            response.extras.put("mrn_biz", pageInfo.getMrnBiz());
            response.extras.put("mrn_component", pageInfo.getMrnComponent());
            response.extras.put("mrn_bundle_version", pageInfo.getMrnBundleVersion());
        }
        pendingResponses.put(key, response);
        scheduleTimeout(key);
    }

    @Override
    public void onJsResponseEnd(int activityHash, long startTime) {
        Logger.getMetricsLogger().d(TAG, "onJsResponseEnd", pageName, startTime);
        int key = buildResponseKey(startTime, 3);
        cancelTimeout(key);
        ResponseData response = pendingResponses.remove(key);
        if (response == null) {
            return;
        }
        // Uses SystemClock.uptimeMillis, so the JS start timestamp must be on that clock for the
        // duration to be meaningful.
        response.duration = SystemClock.uptimeMillis() - response.startTime;
        reportResponseAsync(response);
    }

    @Override
    public void onMscResponseStart(String bizName, long timestamp) {
        Logger.getMetricsLogger().d(TAG, "onMscResponseStart", pageName, timestamp, pageEnabled);
        if (!pageEnabled) {
            return;
        }
        // MSC keys add 1024 << 5 = 32768; mscResponse marks the entry so a forced end can find it.
        int key = buildResponseKey(timestamp, 5);
        ResponseData response = new ResponseData(timestamp, pageName, bizName,
                activityRef != null ? activityRef.get() : null, getPageOwner(), "response", "js");
        response.mscResponse = true;
        attachPageInfo(response);
        pendingResponses.put(key, response);
        scheduleTimeout(key);
    }

    @Override
    public void onMscResponseEnd(long startTime, long duration, Map<String, Object> info) {
        Logger.getMetricsLogger().d(TAG, "onMscResponseEnd", pageName, startTime);
        // Long.MAX_VALUE is a signal to end every pending MSC response at once, not a real start
        // time.
        if (startTime == Long.MAX_VALUE) {
            forceEndMscResponses(duration, info);
            return;
        }

        int key = buildResponseKey(startTime, 5);
        cancelTimeout(key);
        ResponseData response = pendingResponses.remove(key);
        if (response == null) {
            return;
        }
        if (info != null) {
            if (response.extras == null) {
                response.extras = new HashMap<>();
            }
            response.extras.putAll(info);
        }
        // The duration argument acts as an end timestamp: start 1000 and argument 1450 give 450.
        response.duration = duration - response.startTime;
        reportResponseAsync(response);
    }

    private void forceEndMscResponses(long duration, Map<String, Object> info) {
        // The ConcurrentHashMap iterator allows removal while iterating and does not throw
        // ConcurrentModificationException when other threads change the map.
        final Iterator<Map.Entry<Integer, ResponseData>> iterator = pendingResponses.entrySet().iterator();
        while (iterator.hasNext()) {
            ResponseData response = iterator.next().getValue();
            if (!response.mscResponse) {
                continue;
            }
            iterator.remove();
            // The timeout key is rebuilt from the stored start time, matching the one scheduled in
            // onMscResponseStart.
            cancelTimeout(buildResponseKey(response.startTime, 5));
            if (response.extras == null) {
                response.extras = new HashMap<>();
            }
            if (info != null) {
                response.extras.putAll(info);
            }
            // Every force-ended entry gets extras containing at least mscForceEnd=true, even when
            // info is null.
            response.extras.put("mscForceEnd", true);
            response.duration = duration - response.startTime;
            reportResponseAsync(response);
        }
    }

    /**
     * Runs on the handler thread when a start was not ended within timeoutMs; because the entry is
     * removed here, a late end finds nothing and reports nothing more.
     */
    private void reportTimeout(int key) {
        ResponseData response = pendingResponses.remove(key);
        if (response == null) {
            return;
        }
        response.duration = timeoutMs;
        reportResponseAsync(response);
    }

    /**
     * Invalid data is dropped before posting. The rest runs on the handler thread: it notifies the
     * event listener and copies extras into a fresh map, leaving data.extras unchanged. It adds
     * the standard fields, page info, and touch and sampling details when touch reporting is on,
     * logs the duration under metricx.response.duration, and notifies the report listener when
     * enabled.
     */
    private void reportResponseAsync(final ResponseData data) {
        if (data == null || !data.isValid()) {
            return;
        }
        Logger.getMetricsLogger().d(TAG, "reportResponseAsync", data);
        timeoutHandler.post(new Runnable() {
            @Override
            public void run() {
                MetricsManager.getInstance().getEventListener().onNewEvent(data);

                Map<String, Object> extras = null;
                try {
                    if (data.extras == null) {
                        extras = new HashMap<>();
                    } else {
                        extras = new HashMap<>(data.extras);
                    }
                } catch (Throwable e) {
                    reportException(e, data);
                }

                if (extras == null) {
                    extras = new HashMap<>();
                }

                extras.put("techStack", data.techStack);
                extras.put("pageName", data.pageName);
                extras.put("gatherSource", data.gatherSource);
                extras.put("pageBundle", data.pageBundle);
                extras.put("pageNickname", data.pageNickname);

                // Page info comes from the activity current at report time, which may differ from
                // the one the response started on.
                Map<String, Object> pageInfo = PageUtils.getPageInfo(
                    activityRef != null ? activityRef.get() : null);
                if (pageInfo != null) {
                    extras.putAll(pageInfo);
                }

                // Touch event
                if (MetricsConfig2.getInstance().isResponseTouchEnabled()) {
                    JSONObject touchInfoJson = TouchEventRecorder.getInstance().getTouchInfoJson();
                    // Touch info is added only when the recorder has non-empty JSON; touchType is
                    // click unless the touch moved.
                    if (touchInfoJson != null && touchInfoJson.length() > 0) {
                        extras.put("touchInfo", touchInfoJson);
                        TouchInfo touchInfo = TouchInfoHolder.getInstance().getTouchInfo();
                        if (touchInfo != null) {
                            extras.put("touchType", touchInfo.moved ? "move" : "click");
                        }
                        Logger.getMetricsLogger().d(TAG, "responseViewJson", touchInfoJson);
                    }
                    MetricsRemoteConfigV2 config = MetricsConfig2.getInstance().getRemoteConfigV2();
                    // $sr comes from the remote response config for the page name current at
                    // report time, not the name stored in the data.
                    if (config != null && config.responseConfig !=null) {
                        extras.put("$sr", config.getResponsePageSR(pageName));
                    }
                }

                Log.Builder log = new Log.Builder("")
                    .value(data.duration).tag("metricx.response.duration")
                    .reportChannel("m0")
                    .lv4LocalStatus(true);
                log.optional(extras);
                Babel.log(log.build());
                if (MetricsManager.reportListenerEnabled) {
                    MetricsManager.getInstance().getReportListener().onReportEvent(data);
                }
            }
        });
    }

    /**
     * All values are passed as strings, so the duration goes in as its decimal text.
     */
    void reportException(Throwable e, ResponseData data) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("pageName", data.pageName);
        extra.put("techStack", data.techStack);
        extra.put("responseTime", String.valueOf(data.duration));
        extra.put("gatherSource", data.gatherSource);
        extra.put("pageBundle", data.pageBundle);
        extra.put("pageNickname", data.pageNickname);
        exceptionReporter.reportException(e, extra);
    }

    /**
     * Scheduled timeout messages stay queued; when they fire, reportTimeout finds no entry and
     * reports nothing.
     */
    public void clearPending() {
        pendingResponses.clear();
        jsPageInfos.clear();
        pendingJsPages.clear();
    }

    private void scheduleTimeout(int key) {
        // Message.obtain(timeoutHandler) sets the target, and what carries the key back to
        // ResponseTimeoutHandler.
        Message message = Message.obtain(timeoutHandler);
        message.what = key;
        timeoutHandler.sendMessageDelayed(message, timeoutMs);
    }

    /**
     * Removes only messages with this what; runnables posted by reportResponseAsync have what 0,
     * which no key equals since every key is at least 8192.
     */
    private void cancelTimeout(int key) {
        timeoutHandler.removeMessages(key);
    }

    /**
     * Replaces extras only when the page map is non-empty, so callers must add their own entries
     * after this call.
     */
    private void attachPageInfo(ResponseData responseData) {
        Map<String, Object> pageInfo = PageUtils.getPageExtras(
                activityRef != null ? activityRef.get() : null,
                getPageOwner(),
                "response");
        if (pageInfo != null && pageInfo.size() > 0) {
            responseData.extras = pageInfo;
        }
    }

    private Object getPageOwner() {
        return pageOwnerRef != null ? pageOwnerRef.get() : null;
    }

    /**
     * Adds 1024 shifted by the type to the low 30 bits of the timestamp; with types 3, 5 and 6 the
     * result stays positive and below Integer.MAX_VALUE.
     */
    private int buildResponseKey(long timestamp, int type) {
        return ((int) (timestamp & 0x3FFFFFFF)) + (1024 << type);
    }

    /**
     * handleMessage only sees timeout messages, because posted runnables run directly without
     * reaching it, so every what here is a response key.
     */
    static class ResponseTimeoutHandler extends Handler {

        private ResponseTimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.getMetricsLogger().d(TAG, "ResponseTimeoutHandler", msg.what);
            ResponseDelayMonitor.getInstance().reportTimeout(msg.what);
        }
    }

}
