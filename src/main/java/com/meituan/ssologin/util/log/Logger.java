/*
 * Static front for logging: log and logRaw pass their arguments unchanged to the shared LoggerImpl
 * held in logger.
 */
package com.meituan.ssologin.util.log;

public class Logger {

    /**
     * Every call forwards to the shared LoggerImpl.
     */
    public static LoggerImpl logger = LoggerImpl.getInstance();

    public static void log(Object src, String msg, Object... format_msg) {
        logger.log(src, msg, format_msg);
    }

    public static void logRaw(String msg) {
        logger.logRaw(msg);
    }

}
