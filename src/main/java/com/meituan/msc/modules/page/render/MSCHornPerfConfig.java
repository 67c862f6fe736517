package com.meituan.msc.modules.page.render;

import android.support.annotation.Keep;

import com.meituan.msc.config.RemoteConfigHolder;

import java.util.List;

/**
 * Which bridge calls to the page's web view record the timestamps of their steps, from the
 * "msc_perf_trace_android" config: entries "Module.method", or "Module.*" for every method of a
 * module. None by default.
 */
public class MSCHornPerfConfig extends RemoteConfigHolder<MSCHornPerfConfig.Config> {

    private static volatile MSCHornPerfConfig instance;

    private MSCHornPerfConfig() {
        super("msc_perf_trace_android", Config.class);
    }

    public static MSCHornPerfConfig getInstance() {
        if (instance == null) {
            synchronized (MSCHornPerfConfig.class) {
                if (instance == null) {
                    instance = new MSCHornPerfConfig();
                }
            }
        }
        return instance;
    }

    public boolean isTraceEnabled(String moduleName, String method) {
        List<String> traced = config.traceMethods;
        return traced != null && (traced.contains(moduleName + "." + method) || traced.contains(moduleName + ".*"));
    }

    @Keep
    public static class Config {
        List<String> traceMethods;
    }
}
