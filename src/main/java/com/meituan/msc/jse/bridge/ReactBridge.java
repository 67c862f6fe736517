package com.meituan.msc.jse.bridge;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Loads the native JS bridge library once, before any class backed by it is used. Where the
 * library is not there (a JVM without the device's native code) the bridge stays unloaded and the
 * engine runs on its JS stand-in.
 */
public class ReactBridge {

    private static volatile boolean sDidInit;
    private static volatile boolean sLoaded;

    public static synchronized void staticInit() {
        if (sDidInit) {
            return;
        }
        sDidInit = true;
        try {
            System.loadLibrary("mscexecutor");
            sLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            MSCLogger.w("ReactBridge", "native bridge not loaded", e.getMessage());
        }
    }

    public static boolean isLoaded() {
        return sLoaded;
    }
}
