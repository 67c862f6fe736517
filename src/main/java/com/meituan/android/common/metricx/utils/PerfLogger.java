/*
 * Static gate in front of a single PLogger. init reads the callback's enable() once and, only if
 * it returns true, wraps the callback as the printer. Each static log method forwards only when
 * sInit and sEnable are both set. Calls before init, after a null callback or with logging
 * disabled are dropped without error.
 */
package com.meituan.android.common.metricx.utils;

public class PerfLogger {

    public interface IPerfLoggerCallback extends PLogger.IPrinter{
        boolean enable();
    }

    private PerfLogger() {
    }

    private static boolean sEnable;
    /**
     * Set only right after sLogger is assigned, so checking it keeps the forwarders from touching
     * a null logger.
     */
    private static boolean sInit;
    private static PLogger sLogger;

    public static void init(IPerfLoggerCallback callback) {
        if (callback == null) {
            return;
        }

        // A repeat init returning false clears sEnable but leaves sInit and the old logger, so
        // logging stops; a later true replaces the logger.
        sEnable = callback.enable();
        if (!sEnable) {
            return;
        }

        sLogger = new PLogger(callback);
        sInit = true;
    }

    public static boolean enable() {
        // True only after a successful init whose latest enable() result was true.
        return sEnable && sInit;
    }

    public static void logAppState(String status) {
        if (sInit && sEnable) {
            sLogger.logAppState(status);
        }
    }

    public static void logPageState(String status) {
        if (sInit && sEnable) {
            sLogger.logPageState(status);
        }
    }

    public static void logMemory(String memory) {
        if (sInit && sEnable) {
            sLogger.logMemory(memory);
        }
    }

    public static void logCPUUsage(String usage) {
        if (sInit && sEnable) {
            sLogger.logCPUUsage(usage);
        }
    }

    public static void logThermalState(String status) {
        if (sInit && sEnable) {
            sLogger.logThermalState(status);
        }
    }

    /**
     * This enable argument is the low-power flag itself, unrelated to sEnable.
     */
    public static void logIsLowPowerMode(boolean enable) {
        if (sInit && sEnable) {
            sLogger.logIsLowPowerMode(enable);
        }
    }

    public static void logBatteryState(String status) {
        if (sInit && sEnable) {
            sLogger.logBatteryState(status);
        }
    }

    public static void logBatteryLevel(String level) {
        if (sInit && sEnable) {
            sLogger.logBatteryLevel(level);
        }
    }
}
