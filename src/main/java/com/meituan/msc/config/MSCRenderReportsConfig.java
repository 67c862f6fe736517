/*
 * Holds the remote render-reporting config stored under "msc_render_reports" as a lazily built
 * singleton. A static map ties each duration metric name to a sampling switch, and the switches
 * read their rates back from this singleton's config and the shared random. isEnabled looks a name
 * up in that map, and the other static helpers read single flags from the current config.
 */
package com.meituan.msc.config;

import android.support.annotation.Keep;

import com.meituan.msc.lib.interfaces.ConfigStore;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.titans.protocol.utils.ValueProvider;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class MSCRenderReportsConfig extends ConfigStore<MSCRenderReportsConfig.Config> {


    /**
     * Each rate is compared with a draw in [0,1), so the 0d defaults keep sampled metrics almost
     * always off until the remote config raises them.
     */
    @Keep
    public static class Config {
        public double importScriptsSamplingRate = 0d;

        public double jsInjectSamplingRate = 0d;

        public double jsInitSamplingRate = 0d;

        public double rListItemSamplingRate = 0d;

        public double cssInitSamplingRate = 0d;

        public double depthSamplingRate = 0d;

        public double rlistNativeSamplingRate = 0d;

        public double callJSSamplingRate = 0d;

        boolean ignoreInMeasureLoopForPositioned = true;

        boolean shouldReportPageConfig = false;

        boolean rollbackFFPPerfTrace = false; // 回滚 FFP Perf Trace

        int ffpPerfTraceLevel = 1;
    }

    /**
     * One Random instance shared by every sampling switch.
     */
    public final static Random random = new Random();
    /**
     * ConcurrentHashMap rejects null keys, so passing a null name to isEnabled throws
     * NullPointerException instead of returning a value.
     */
    public static Map<String, ValueProvider<Boolean>> durationSwitches = new ConcurrentHashMap<>();

    static {
        durationSwitches.put("msc.render.js.duration", JsDurationSwitch.getInstance());
        durationSwitches.put("msc.render.js.inject.duration", JsInjectDurationSwitch.getInstance());
        durationSwitches.put("msc.render.js.import.duration", JsImportDurationSwitch.getInstance());
        durationSwitches.put("msc.render.css.init.duration", CssInitDurationSwitch.getInstance());
        durationSwitches.put("msc.render.rlist.native.duration", RlistNativeDurationSwitch.getInstance());
        durationSwitches.put("msc.render.native.queue.duration", NativeQueueDurationSwitch.getInstance());
        durationSwitches.put("msc.render.rlist.item.duration", RlistItemDurationSwitch.getInstance());
        durationSwitches.put("msc.render.view.depth", ViewDepthSwitch.getInstance());
    }

    /**
     * Names absent from the map always return true, so only the eight registered metrics are
     * sampled, and those are sampled again on every call.
     */
    public static boolean isEnabled(String durationName) {
        ValueProvider<Boolean> switchProvider = durationSwitches.get(durationName);
        return switchProvider == null || switchProvider.getValue();
    }

    public static boolean shouldIgnoreInMeasureLoop() {
        return getInstance().config.ignoreInMeasureLoopForPositioned;
    }

    public static boolean shouldReportPageConfig() {
        return getInstance().config.shouldReportPageConfig;
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile MSCRenderReportsConfig instance;

    public static MSCRenderReportsConfig getInstance() {
        if (instance == null) {
            synchronized (MSCRenderReportsConfig.class) {
                if (instance == null) {
                    instance = new MSCRenderReportsConfig();
                }
            }
        }
        return instance;
    }

    private MSCRenderReportsConfig() {
        super("msc_render_reports", Config.class, false);
    }

    /**
     * Only logs the new value; the config field is not reassigned here.
     */
    @Override
    protected void onRemoteConfigChanged(String newValue) {
        MSCLogger.log("MSCReportUtils", "onRemoteConfigChanged: " + newValue);
    }

    /**
     * Enabled unless rollbackFFPPerfTrace is set or the level is negative: level 0 with rollback
     * false gives true, and level -1 gives false.
     */
    public static boolean isFfpPerfTraceEnabled() {
        return !(getInstance().config.rollbackFFPPerfTrace || getInstance().config.ffpPerfTraceLevel < 0);
    }

    public static int getFfpPerfTraceLevel() {
        return getInstance().config.ffpPerfTraceLevel;
    }
}
