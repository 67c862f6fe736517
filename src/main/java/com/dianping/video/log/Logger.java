/*
 * Logging contract: debug and info calls tagged by class, each with a detail variant, plus
 * tag-based printing.
 */
package com.dianping.video.log;

public interface Logger {
    void logDebug(Class cls, String msg);

    void logDebugDetail(Class cls, String msg, String detail);

    void logInfo(Class cls, String msg);

    void logInfoDetail(Class cls, String msg, String detail);

    void logPrint(String tag, String msg);
}
