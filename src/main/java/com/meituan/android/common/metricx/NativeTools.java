package com.meituan.android.common.metricx;

/**
 * The native tools of the monitors (the PLT hook library): init loads it through the given
 * loader once and keeps the settings; isReady tells whether it is loaded. Where the library is
 * absent (as on this machine) the tools stay off and the Java side runs without them.
 */
public class NativeTools {
    private static volatile Config config;
    private static volatile boolean ready;

    public static synchronized boolean init(Config toolsConfig, ILibLoader loader) {
        config = toolsConfig;
        if (!ready && loader != null) {
            try {
                ready = loader.loadLibrary("bytehook");
            } catch (Throwable e) {
                ready = false;
            }
        }
        return ready;
    }

    public static boolean isReady() {
        return ready;
    }

    public static Config getConfig() {
        return config;
    }
}
