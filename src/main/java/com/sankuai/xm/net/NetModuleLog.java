/*
 * Logs net-module messages under the tag "net" through ModuleLogger.
 */
package com.sankuai.xm.net;

import com.sankuai.xm.log.ModuleLogger;

/**
 * Log of the IM SDK's net module.
 */
public class NetModuleLog {
    private static final String MODULE = "net";

    public static void info(String message) {
        // The message is an argument to "%s", so a % inside it is never read as a format.
        ModuleLogger.info(MODULE, "%s", message);
    }

    public static void error(Throwable throwable, String message) {
        ModuleLogger.error(MODULE, "%s", message);
        ModuleLogger.info(MODULE, throwable);
    }
}
