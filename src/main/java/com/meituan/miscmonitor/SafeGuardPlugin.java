/*
 * Holds a singleton chain link that records a payload's isDirect() flag. When isValid is called
 * with that flag set, it schedules one delayed native setup step on a new single-thread executor.
 * addParam must run before isValid; otherwise enabled stays false and isValid returns false. The
 * enabled flag is static and shared, while the payload is kept per instance and can be read back
 * through getCallback.
 */
package com.meituan.miscmonitor;

import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.EventPayload;
import com.meituan.metrics.MetricsChain;
import com.meituan.metrics.SafeGuardManager;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SafeGuardPlugin implements com.meituan.metrics.MetricsChain {
    private EventPayload callback;
    private static boolean enabled;
    private static volatile SafeGuardPlugin instance;

    private SafeGuardPlugin(){

    }

    @Override
    public com.meituan.metrics.MetricsChain addParam(EventPayload callback) {
        this.callback = callback;
        // The payload is dereferenced without a null check, so a null argument throws
        // NullPointerException here.
        enabled = callback.isDirect();
        XLog.d("SafeGuardPlugin","enable:" + enabled);
        return this;
    }

    @Override
    public boolean isValid() {
        if(enabled) {
            try {
                // Each call to isValid while enabled creates its own executor and task, so
                // repeated calls schedule the setup again. True is returned as soon as the task is
                // queued, before the 5000 ms delay has elapsed or the setup has run.
                final ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SafeGuardManager.getInstance().initNativeToolsHandler();
                            XLog.d("SafeGuardPlugin", "SafeGuardPlugin init NativeToolsHandler");
                            SafeGuardManager.getInstance().hookLogMessageOnce();
                            XLog.d("SafeGuardPlugin", "SafeGuardPlugin hookLogMessageOnce");
                        } finally {
                            // Shutting down in finally lets the executor's thread end after its
                            // single run, even if either SafeGuardManager call throws.
                            executor.shutdown();
                        }
                    }
                },5000,TimeUnit.MILLISECONDS);
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }   
    public static SafeGuardPlugin getInstance() {
        if (instance == null) {
            synchronized (SafeGuardPlugin.class) {
                if (instance == null) {
                    instance = new SafeGuardPlugin();
                }
            }
        }
        return instance;
    }

    public EventPayload getCallback() {
        return callback;
    }
}
