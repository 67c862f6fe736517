/*
 * Reports background process terminations, sampled by a config and delivered through a delayed
 * single-thread executor. init stores the config and creates the executor, so it must run before
 * startMonitor, getTriggerCount or reportBackgroundTermination. startMonitor passes only on
 * Android R or later, with an enabled config and a successful sampling draw; only then does it
 * initialise BgExceptionManager. Each report runs one second later on the executor thread. It
 * first hands the raw JSON to the optional callback, then logs the same data as a map through
 * Babel.
 */
package com.meituan.metrics;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.common.BgExceptionManager;
import com.meituan.metrics.common.StateManager;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 处理后台异常退出的监控，只做上报
 */
public class BackgroundExceptionMonitor {

    private static final BackgroundExceptionMonitor INSTANCE = new BackgroundExceptionMonitor();

    /**
     * Set only after every gate in startMonitor has passed.
     */
    private boolean started;
    private MonitorConfig config;
    private ScheduledExecutorService executor;

    /**
     * Supplies the gates read by startMonitor; getSampleRate is treated as a percentage by
     * shouldReport.
     */
    public interface MonitorConfig {

        boolean isEnabled();

        int getSampleRate();

        int getTriggerCount();
    }

    public interface ReportCallback {
        void onReport(JSONObject data);
    }

    private BackgroundExceptionMonitor() {
    }

    public static BackgroundExceptionMonitor getInstance() {
        return INSTANCE;
    }

    public void init(MonitorConfig config) {
        this.config = config;
        executor = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");
    }

    /**
     * Returns quietly at the first gate that fails. When the sampling draw loses, the stored state
     * file is also cleared.
     */
    public void startMonitor() {
        if (config == null) {
            XLog.d("Metrics.BgExp", "callback is null, return!");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            XLog.d("Metrics.BgExp", "< android R, return.");
            return;
        }

        if (!config.isEnabled()) {
            XLog.d("Metrics.BgExp", "not enable, return.");
            return;
        }

        if (!shouldReport()) {
            StateManager.getInstance().clearStateFile();
            XLog.d("Metrics.BgExp", "not need report, return");
            return;
        }

        XLog.d("Metrics.BgExp", "start background exception monitor");

        BgExceptionManager.getInstance().init();

        started = true;
    }

    /**
     * Delegates to the config, so it needs init to have been called first.
     */
    public int getTriggerCount() {
        return config.getTriggerCount();
    }

    /**
     * Runs on the executor created in init. A Throwable from the callback, from a null data object
     * or from Gson conversion is caught and only logged, and it skips the Babel upload that
     * follows.
     */
    public void reportBackgroundTermination(final JSONObject data, final ReportCallback callback) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onReport(data);
                    }
                    String dataStr = data.toString();
                    // Gson needs the generic map type captured through TypeToken so that the JSON
                    // object becomes a String-keyed map for the optional fields.
                    Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
                    Map<String, Object> map = new Gson().fromJson(dataStr, mapType);
                    Babel.log(new Log.Builder("")
                            .tag("backgroud_termination_exception")
                            .lv4LocalStatus(true)
                            .optional(map)
                            .generalChannelStatus(true)
                            .build());

                    XLog.df("Metrics.BgExp", "report success: %s", dataStr);
                } catch (Throwable t) {
                    XLog.d("Metrics.BgExp", "report exception " + t.getMessage());
                }
            }
        }, 1, TimeUnit.SECONDS);
    }

    /**
     * nextInt(100) yields 0 to 99, so a rate of 10 passes about one draw in ten, 0 never passes
     * and 100 or more always passes.
     */
    private boolean shouldReport() {
        return new Random().nextInt(100) < config.getSampleRate();
    }

}
