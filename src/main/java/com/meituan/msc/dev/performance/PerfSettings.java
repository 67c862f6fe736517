/*
 * Holds the developer performance switches, each kept in a static field and persisted in
 * DevStorage. init wires up receivers, URI handlers and ActivityMonitor, and on its first call
 * restores the stored flags. Turning on the perf test sets up tracing through a
 * PerfettoTrace-backed TraceManager, turns off static DEBUG fields by reflection, enables
 * FfpController and installs the network mock. setPerfTestEnabled also toggles the fsp Horn mocks,
 * clears the meta-info cache and sets a trace-level mock.
 */
package com.meituan.msc.dev.performance;

import android.content.Context;

import com.meituan.android.appcontext.AppContextProvider;
import com.meituan.msc.dev.aop.DevInstrumentation;
import com.meituan.msc.dev.command.CommandRegistry;
import com.meituan.msc.dev.devtools.DebugIntentHandler;
import com.meituan.msc.dev.devtools.horn.HornMockConfig;
import com.meituan.msc.dev.devtools.horn.HornMockManager;
import com.meituan.msc.dev.networkmock.NetworkMockManager;
import com.meituan.msc.dev.performance.checkupdatemock.CheckUpdateMockManager;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.dev.tools.DevStorage;
import com.meituan.msc.dev.tools.ReflectionUtil;
import com.meituan.msc.jse.common.misc.Placeholder;
import com.meituan.msc.lib.LibMarker;
import com.meituan.msc.marker.MarkerClass;
import com.meituan.msc.trace.PerfettoTrace;
import com.meituan.msc.trace.api.TraceManager;
import com.meituan.msc.util.perf.PerfTracer;
import com.thirdparty.debug.ExternalMarker;

import java.util.Collections;

public class PerfSettings {
    private static boolean initialized;

    private static boolean perfTestEnabled;

    private static boolean v8ProfilerEnabled;

    private static boolean contextFlag;

    private static boolean printTraceToLogcat;

    public static boolean isPerfTestEnabled() {
        return perfTestEnabled;
    }

    /**
     * Receiver, handler and activity-monitor setup run on every call; only the restore of persisted flags is
     * guarded. synchronized keeps concurrent calls from restoring twice.
     */
    public static synchronized void init(Context context) {
        AppContextHolder.setContext(context.getApplicationContext());
        CommandRegistry.getInstance().registerReceivers(context);
        CommandRegistry.getInstance().registerUriHandlers(context);
        ActivityMonitor.init(context);
        if (!initialized) {
            boolean enablePerfTest = DevStorage.getBoolean("msc_perf_test", false);
            // applyPerfTest is called directly, without the equality check in setPerfTestEnabled,
            // so a stored false still registers DevInstrumentation and sets CheckUpdateMockManager
            // to disabled.
            applyPerfTest(context, enablePerfTest);
            boolean enableV8Profiler = DevStorage.getBoolean("msc_perf_v8_profiler", false);
            // With a stored false this returns at once, since the field already holds false;
            // storage is written only when the value changes.
            setV8Profiler(enableV8Profiler);
            boolean printTraceToLogcat = DevStorage.getBoolean("msc_print_trace_to_logcat", false);
            setPrintTraceToLogcat(printTraceToLogcat);
            initialized = true;
        }
    }

    /**
     * 总开关
     * <p>
     * 本开关开启后，自动开启一系列常用场景构造，包括
     * 1. 开启FFP性能测量
     * 2. 开启局部更新mock
     * 3. 开启白屏性能测量
     */
    public static void setPerfTestEnabled(final Context context, boolean enable) {
        // applyPerfTest updates perfTestEnabled, so once init has restored true, a call with true
        // does nothing.
        if (perfTestEnabled == enable) {
            return;
        }

        applyPerfTest(context, enable);

        // 白屏(fsp)配置mock
        applyFspMocks(enable);

        // 清除meta信息缓存
        DebugIntentHandler.cleanAllMetaInfoCache(context);

        // 局部更新
        CheckUpdateMockManager checkUpdateMockManager = CheckUpdateMockManager.getInstance();
        // The mock configs are cleared, and the ffpPerfTraceLevel mock and remote value set to 2,
        // on both the enable and the disable path.
        checkUpdateMockManager.clearMockConfigs();
        HornMockManager.getInstance()
                .addMockConfig(new HornMockConfig("msc_render_reports", "ffpPerfTraceLevel", 2));
        HornMockManager.getInstance().setRemoteValue(context, "msc_render_reports", "ffpPerfTraceLevel", 2);
    }

    private static void applyFspMocks(boolean enable) {
        HornMockManager horn = HornMockManager.getInstance();
        if (enable) {
            horn.addMockConfig(new HornMockConfig("msc_fe_framework", "fsp_enableAll", true));
            horn.addMockConfig(new HornMockConfig("msc_fe_framework", "fsp_sample_rate", 1));
            horn.addMockConfig(new HornMockConfig("msc_fe_framework", "fsp_blackList", Collections.emptyList()));
        } else {
            // Removes every mock under "msc_fe_framework", not only the three added above.
            horn.removeMockConfigs("msc_fe_framework");
        }
    }

    private static void applyPerfTest(Context context, Boolean enable) {
        // The disable path skips trace setup, the reflective writes, FfpController and the network
        // mock, and only runs the calls after this block.
        if (enable) {
            TraceManager.init(new PerfettoTrace());
            PerfTracer.clearTrace();
            // An exception from any reflective write is swallowed, and the writes after the one
            // that failed are skipped.
            try {
                ReflectionUtil.setField(MarkerClass.class, null, "DEBUG", false);
                ReflectionUtil.setField(LibMarker.class, null, "DEBUG", false);
                ReflectionUtil.setField(ExternalMarker.class, null, "DEBUG", false);
                ReflectionUtil.setField(Placeholder.class, null, "DEBUG", false);
            } catch (Exception ignore) {
            }
            FfpController.setEnabled(context, enable);
            NetworkMockManager.getInstance().install();
        }
        // Registration runs whatever the value of enable is.
        DevInstrumentation.getInstance().register();
        CheckUpdateMockManager.getInstance().setEnabled(context, enable);
        DevStorage.putBoolean("msc_perf_test", enable);
        perfTestEnabled = enable;
    }

    public static void setV8Profiler(boolean enable) {
        if (v8ProfilerEnabled == enable) {
            return;
        }
        DevStorage.putBoolean("msc_perf_v8_profiler", enable);
        v8ProfilerEnabled = enable;
    }

    public static boolean isV8ProfilerEnabled() {
        return v8ProfilerEnabled;
    }

    public static void setContextFlag(Context context, boolean contextFlag) {
        PerfSettings.contextFlag = contextFlag;
    }

    public static void setPrintTraceToLogcat(boolean enable) {
        if (printTraceToLogcat == enable) {
            return;
        }
        DevStorage.putBoolean("msc_print_trace_to_logcat", enable);
        printTraceToLogcat = enable;
    }

    public static boolean isPrintTraceToLogcat() {
        return printTraceToLogcat;
    }

    public static String getCacheDirPath() {
        // Returns the path of the external cache directory from AppContextProvider.
        return AppContextProvider.getInstance().getExternalCacheDir().getPath();
    }

    public static boolean isContextFlag() {
        return contextFlag;
    }
}
