/*
 * Holds process-wide debug switches as mutable static fields with a few helpers. reportThrowable
 * rethrows outside the production environment and only logs inside it. setMultiProcess goes
 * through PerformanceAop, which can veto the assignment. isMultiProcess passes the stored value
 * through DebugFlagResolver, so the two can differ.
 */
package com.meituan.msc.modules.devtools;

import com.meituan.msc.dev.aop.DebugFlagResolver;
import com.meituan.msc.dev.aop.PerformanceAop;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DebugHelper {

    /**
     * SOURCE retention keeps this marker out of the compiled class, and it declares no allowed
     * values, so it does not restrict the int at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MultiProcessMode {
    }

    public static boolean debugMode;

    public static boolean verbose = true;
    public static boolean profilingEnabled;
    public static boolean strictMode;
    public static Boolean trackingEnabled;
    public static boolean netLoggingEnabled;
    public static boolean hotReloadEnabled;
    public static boolean inspectorEnabled;
    public static boolean traceEnabled;
    public static boolean cacheDisabled;
    public static boolean mockEnabled;
    public static boolean perfMonitorEnabled;
    public static Long sessionId;
    public static boolean crashReportEnabled;
    /**
     * Nullable; isForceDebug treats null the same as false.
     */
    public static Boolean forceDebug;
    private static boolean multiProcess;
    /**
     * Stays -1 until setProcessMode is called.
     */
    private static int processMode = -1;

    public static void reportThrowable(Throwable throwable) {
        if (!MSCEnvHelper.getEnvInfo().isProdEnv()) {
            // Wrapping in a RuntimeException makes the failure unwind the caller outside
            // production.
            throw new RuntimeException(throwable);
        }
        MSCLogger.warn("throwNotProd", throwable);
    }

    public static void setMultiProcess(boolean multiProcess) {
        // When AOP says not to proceed, the field keeps its previous value.
        if (!PerformanceAop.setMonitoring(multiProcess).proceed) {
            return;
        }
        DebugHelper.multiProcess = multiProcess;
    }

    public static boolean isMultiProcess() {
        return DebugFlagResolver.resolveDebugFlag(multiProcess);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    @MultiProcessMode
    public static int getProcessMode() {
        return processMode;
    }

    public static void setProcessMode(@MultiProcessMode int processMode) {
        DebugHelper.processMode = processMode;
    }

    public static boolean isForceDebug() {
        return forceDebug != null && forceDebug;
    }
}
