/*
 * Fallback Logger that LogManager creates when it has no delegate. The Class-based calls go to
 * AppLogger at debug or info level, and logPrint writes to standard output.
 */
package com.dianping.video.log;

import com.dianping.logging.AppLogger;

class DefaultLogger implements Logger {
    DefaultLogger() {
    }

    @Override
    public void logDebug(Class cls, String msg) {
        AppLogger.debug(cls, msg);
    }

    @Override
    public void logDebugDetail(Class cls, String msg, String detail) {
        AppLogger.debug(cls, msg, detail);
    }

    @Override
    public void logInfo(Class cls, String msg) {
        AppLogger.info(cls, msg);
    }

    @Override
    public void logInfoDetail(Class cls, String msg, String detail) {
        AppLogger.info(cls, msg, detail);
    }

    @Override
    public void logPrint(String tag, String msg) {
        // Output is the tag, a space, then the message.
        System.out.println(tag + " " + msg);
    }


}
