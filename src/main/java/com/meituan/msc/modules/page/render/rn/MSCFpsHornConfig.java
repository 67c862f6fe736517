package com.meituan.msc.modules.page.render.rn;

import android.support.annotation.Keep;

import com.meituan.msc.config.RemoteConfigHolder;

/**
 * Frame-rate and lag monitoring settings from the "msc_fps_android" config.
 */
public class MSCFpsHornConfig extends RemoteConfigHolder<MSCFpsHornConfig.Config> {

    private static volatile MSCFpsHornConfig instance;

    private MSCFpsHornConfig() {
        super("msc_fps_android", Config.class);
    }

    public static MSCFpsHornConfig getInstance() {
        if (instance == null) {
            synchronized (MSCFpsHornConfig.class) {
                if (instance == null) {
                    instance = new MSCFpsHornConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A frame gap (ns) longer than this keeps the stacks the frame logger recorded.
     */
    public long getFrameLogThreshold() {
        return config.frameLogThresholdNs;
    }

    /**
     * How long (ms) after a frame the frame logger starts recording stacks.
     */
    public long getFrameLogDelay() {
        return config.frameLogDelayMs;
    }

    public int getFpsLimit() {
        return config.fpsLimit;
    }

    public int getTraceCapacity() {
        return config.traceCapacity;
    }

    public boolean isAllRootNodeTrace() {
        return config.allRootNodeTrace;
    }

    public long getLagStandardMs() {
        return config.lagStandardMs;
    }

    @Keep
    public static class Config {
        long frameLogThresholdNs = 200_000_000L;
        long frameLogDelayMs = 100;
        int fpsLimit = 60;
        int traceCapacity = 100;
        boolean allRootNodeTrace = false;
        long lagStandardMs = 200;
    }
}
