/*
 * Logging helpers that tag every message with the "network" module name before handing the format
 * and arguments to ModuleLogger.
 */
package com.sankuai.xm.network;

import com.sankuai.xm.log.ModuleLogger;

public class NetLog {
    public static void info(String format, Object... args) {
        ModuleLogger.info("network", format, args);
    }

    public static void debug(String format, Object... args) {
        ModuleLogger.debug("network", format, args);
    }

    public static void warn(String format, Object... args) {
        ModuleLogger.warn("network", format, args);
    }

    public static void error(String format, Object... args) {
        ModuleLogger.error("network", format, args);
    }

    /**
     * This overload logs a throwable at info level instead of a format string.
     */
    public static void info(Throwable t) {
        ModuleLogger.info("network", t);
    }
}
