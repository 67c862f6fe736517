/*
 * Loads the native libraries the monitors need. It tries the system log library, initializes
 * NativeTools with an automatic-mode ByteHook config and a loader backed by SoLoadUtils, then
 * loads metricx_monitor through NativeHelper. The method is synchronized and only a success is
 * cached, so later calls return true at once while a failed attempt is repeated in full, including
 * NativeTools.init.
 */
package com.meituan.miscmonitor.support;

import android.support.annotation.NonNull;

import com.meituan.android.common.metricx.Config;
import com.meituan.android.common.metricx.ILibLoader;
import com.meituan.android.common.metricx.NativeTools;
import com.meituan.android.common.metricx.bytehook.ByteHookConfig;
import com.meituan.android.common.metricx.utils.SoLoadUtils;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.EventPayload;
import com.meituan.miscmonitor.monitor.NativeHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class InternalSoLoader {
    private static boolean loaded = false;

    private static AtomicBoolean loadStatus = new AtomicBoolean(false);

    public static synchronized boolean loadLibraries(EventPayload event) {
        if (loadStatus.get()) {
            return true;
        }
        try {
            System.loadLibrary("log");
        } catch (Throwable e) {
            // ignore
        }

        NativeTools.init(new Config() {
            @NonNull
            @Override
            public ByteHookConfig getByteHookConfig() {
                return new ByteHookConfig.Builder()
                        .setMode(ByteHookConfig.Mode.AUTOMATIC)
                        .setDebug(false)
                        .build();
            }
        }, new ILibLoader() {
            @Override
            public boolean loadLibrary(String libName) {
                // This writes the shared static flag. The metricx_monitor result assigned below
                // overwrites it, so only that result is returned.
                loaded = (SoLoadUtils.loadLibrary(libName, null) == SoLoadUtils.LoadStat.SUCCESS);
                return loaded;
            }
        });

        //load metricx_monitor
        loaded = NativeHelper.loadNativeLibrary(event, "metricx_monitor");
        // A false result leaves loadStatus unset, so the next call retries.
        loadStatus.set(loaded);
        XLog.i("Metrics.InternalSoLoader", "load res: " + loaded);
        return loaded;
    }
}
