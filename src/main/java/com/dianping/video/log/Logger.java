package com.dianping.video.log;

/**
 * Logging sink. LogManager forwards every call to one implementation of this.
 */
public interface Logger {
    void logDebug(Class cls, String str);

    void logDebugDetail(Class cls, String str, String str2);

    void logInfo(Class cls, String str);

    void logInfoDetail(Class cls, String str, String str2);

    void logPrint(String str, String str2);
}
