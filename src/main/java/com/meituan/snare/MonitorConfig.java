/*
 * Copies the capture options once into final fields, so the handlers read a fixed configuration;
 * logcat becomes a line count and the other-thread limit is fixed.
 */
package com.meituan.snare;

/**
 * What the crash handlers write, taken from the host's capture options.
 */
class MonitorConfig {

    final boolean javaCrash;
    final String processName;
    final boolean writeDetail;
    final int logcatLines;
    final boolean dumpFd;
    final boolean dumpOtherThreads;
    final int otherThreadsLimit;
    private final String apkHash;

    MonitorConfig(l options, String apkHash) {
        this.javaCrash = options.javaCrash;
        this.processName = options.processName;
        this.writeDetail = options.writeDetail;
        // Logcat switched on means 200 lines, and switched off means 0.
        this.logcatLines = options.logcat ? 200 : 0;
        this.dumpFd = options.dumpFd;
        this.dumpOtherThreads = options.dumpOtherThreads;
        this.otherThreadsLimit = 30;
        this.apkHash = apkHash;
    }

    String getApkHash() {
        return apkHash;
    }
}
