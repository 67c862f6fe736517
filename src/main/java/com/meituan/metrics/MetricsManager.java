package com.meituan.metrics;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.utils.PerfLogger;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.ReactInstanceHolder;
import com.meituan.metrics.config.MetricsConfig;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.horn.BgExceptionConfig;
import com.meituan.metrics.horn.LoganPerfLogCallback;
import com.meituan.metrics.horn.XLogCallback;
import com.meituan.metrics.laggy.respond.RespondDispatcher;
import com.meituan.metrics.laggy.respond.ResponseDelayMonitor;
import com.meituan.metrics.lifecycle.ActivityLifecycleMonitor;
import com.meituan.metrics.limit.ReportLimiter;
import com.meituan.metrics.process.ExitInfoManager;
import com.meituan.metrics.sampler.MetricSampleManager;
import com.meituan.metrics.config.MetricsExtraProvider;
import com.meituan.metrics.fps.ScrollFpsMonitor;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry of the performance metrics. mark() records a named step of the cold start with its time
 * since the first mark; finishLaunch() sends the steps as one launch report, once per process,
 * unless the launch left the normal path (a login or upgrade detour), which drops the report.
 */
public class MetricsManager {

    private static final String TAG = "Metrics.Manager";
    static final String LAUNCH_TAG = "mobile.launch.steps";

    public static volatile boolean debug;
    public static volatile boolean enabled = true;
    public static volatile boolean reportListenerEnabled;

    private static final MetricsManager INSTANCE = new MetricsManager();

    private final Map<String, Long> marks = new LinkedHashMap<>();
    private long firstMarkTime = -1;
    private boolean launchReportDisabled;
    private boolean launchReported;
    private volatile Context context;
    private volatile MetricsExtraProvider extraProvider;
    private volatile MetricsConfig config;
    private final FrameCompositeEventListener eventListener = new FrameCompositeEventListener();

    public static MetricsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, MetricsExtraProvider extras) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        ContextProvider.getInstance().updateContext(context);
        ActivityLifecycleMonitor.getInstance().register2();
        MetricsRemoteConfigV2 remote = MetricsConfig2.getInstance().getRemoteConfigV2();
        if (remote != null) {
            ResponseDelayMonitor.setConfig(remote.responseEnabled, remote.responseTimeout);
        }
        RespondDispatcher.getInstance();
        // the daily report limits of the page metrics (CPU, memory...) and their saved counts
        ReportLimiter.getInstance().init(context);
        ReportLimiter.getInstance().updateConfig(remote);
        extraProvider = extras;
        config = new MetricsConfig();
        PerfLogger.init(new LoganPerfLogCallback());
        XLog.init(new XLogCallback());
        MetricSampleManager.getInstance().start(context);
        ScrollFpsMonitor.getInstance().start();
        BackgroundExceptionMonitor.getInstance().init(new BgExceptionConfig());
        BackgroundExceptionMonitor.getInstance().startMonitor();
        ExitInfoManager.getInstance().checkExitInfo(context);
        if (context instanceof Application) {
            LaunchMonitor.getInstance().init((Application) context, new com.meituan.metrics.MetricsConfig(), debug);
        }
    }

    /**
     * The SDK's own logging switches; null before init.
     */
    public MetricsConfig getConfig() {
        return config;
    }

    public Context getContext() {
        Context ctx = context;
        return ctx != null ? ctx : ContextProvider.getInstance().getContext();
    }

    /**
     * The listeners told of each new measurement.
     */
    public CompositeEventListener getEventListener() {
        return eventListener;
    }

    /**
     * The listeners told of each frame-rate measurement while it runs (debug builds).
     */
    public FrameCompositeEventListener getFrameEventListener() {
        return eventListener;
    }

    /**
     * The listeners told of each measurement sent, while reportListenerEnabled.
     */
    public CompositeEventListener getReportListener() {
        return eventListener;
    }

    /**
     * The MRN bundle of the page in front (name and version), or null when no MRN page runs.
     */
    public Map<String, String> getMrnJsInfo() {
        ReactInstanceHolder holder = MRNInstanceManager.getInstance().getCurrentInstance();
        if (holder == null || holder.bundle == null) {
            return null;
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("bundleName", holder.bundle.name);
        info.put("bundleVersion", holder.bundle.version);
        return info;
    }

    /**
     * Records the step; a step marked twice keeps its first time.
     */
    public MetricsManager mark(String step) {
        if (TextUtils.isEmpty(step)) {
            return this;
        }
        long now = SystemClock.elapsedRealtime();
        synchronized (marks) {
            if (firstMarkTime < 0) {
                firstMarkTime = now;
            }
            if (!marks.containsKey(step)) {
                marks.put(step, now - firstMarkTime);
            }
        }
        if (debug) {
            XLog.d(TAG, "mark " + step);
        }
        return this;
    }

    /**
     * The launch went to the login page: the launch report is dropped.
     */
    public void onLoginRequired() {
        mark("login_required");
        disableLaunchReport();
    }

    public void disableLaunchReport() {
        synchronized (marks) {
            launchReportDisabled = true;
        }
    }

    /**
     * Sends the launch steps recorded so far, with the host's extra fields; does nothing after a
     * detour, a second time, or when metrics are off.
     */
    public void finishLaunch() {
        LaunchMonitor.getInstance().finishLaunch();
        Map<String, Object> steps = new LinkedHashMap<>();
        long total = 0;
        synchronized (marks) {
            if (launchReported || launchReportDisabled || !enabled || marks.isEmpty()) {
                return;
            }
            launchReported = true;
            for (Map.Entry<String, Long> entry : marks.entrySet()) {
                steps.put(entry.getKey(), entry.getValue());
                total = Math.max(total, entry.getValue());
            }
        }
        MetricsExtraProvider extras = extraProvider;
        if (extras != null) {
            try {
                String json = extras.getExtraJson();
                if (!TextUtils.isEmpty(json)) {
                    JSONObject object = new JSONObject(json);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        steps.put(key, object.opt(key));
                    }
                }
            } catch (Throwable e) {
                XLog.e(TAG, "extras", e);
            }
        }
        Babel.logRT(new Log.Builder("")
                .tag(LAUNCH_TAG)
                .value(total)
                .optional(steps)
                .reportChannel("metrics")
                .build());
    }
}
