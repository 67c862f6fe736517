package com.meituan.snare;

/**
 * What the crash capture records, seen under its shortened name. The no-argument calls switch on
 * a kind of capture (a() Java crashes, b() native crashes, c() ANRs); b(String) is the app version
 * and a(String) the process name written into each record; the flags are a(boolean) write the
 * detail section, b(boolean) add logcat lines, c(boolean) dump the other threads, d(boolean) dump
 * the open files.
 */
public class l {

    boolean javaCrash;
    boolean nativeCrash;
    boolean anr;
    String appVersion;
    String processName;
    boolean writeDetail;
    boolean logcat;
    boolean dumpOtherThreads;
    boolean dumpFd;

    public l a() {
        javaCrash = true;
        return this;
    }

    public l b() {
        nativeCrash = true;
        return this;
    }

    public l c() {
        anr = true;
        return this;
    }

    public l b(String version) {
        appVersion = version;
        return this;
    }

    public l a(String process) {
        processName = process;
        return this;
    }

    public l a(boolean detail) {
        writeDetail = detail;
        return this;
    }

    public l b(boolean withLogcat) {
        logcat = withLogcat;
        return this;
    }

    public l c(boolean otherThreads) {
        dumpOtherThreads = otherThreads;
        return this;
    }

    public l d(boolean fd) {
        dumpFd = fd;
        return this;
    }
}
