package com.meituan.metrics;

import com.meituan.android.common.metricx.NativeTools;
import com.meituan.android.common.metricx.utils.XLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The native safeguards: initNativeToolsHandler readies the native tools' handler, and
 * hookLogMessageOnce installs the hook on the native log once per process. Both need the native
 * tools loaded; without them they log and do nothing.
 */
public class SafeGuardManager {
    private static final SafeGuardManager INSTANCE = new SafeGuardManager();
    private final AtomicBoolean handlerReady = new AtomicBoolean(false);
    private final AtomicBoolean logHooked = new AtomicBoolean(false);

    public static SafeGuardManager getInstance() {
        return INSTANCE;
    }

    public boolean initNativeToolsHandler() {
        if (!NativeTools.isReady()) {
            XLog.d("SafeGuardManager", "native tools not loaded, handler not set");
            return false;
        }
        handlerReady.set(true);
        return true;
    }

    public boolean hookLogMessageOnce() {
        if (!handlerReady.get()) {
            XLog.d("SafeGuardManager", "handler not ready, log not hooked");
            return false;
        }
        return logHooked.compareAndSet(false, true);
    }
}
