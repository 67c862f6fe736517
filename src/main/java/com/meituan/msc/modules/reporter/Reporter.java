package com.meituan.msc.modules.reporter;

/**
 * A sink for the container's log lines (level "V", "D", "I", "W" or "E") and error reports; an
 * error report is an "E" line tagged with its module.
 */
public interface Reporter {

    void log(String level, String tag, String message, Throwable throwable);

    default void report(String errCode, String module, String msg, Throwable e) {
        log("E", module, "[" + errCode + "] " + msg, e);
    }
}
