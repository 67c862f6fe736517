package com.meituan.crashreporter;

import com.meituan.a.c_2;

/**
 * Stand-in for the crash reporter library's device-fingerprint accessor. No fingerprint service
 * runs here, so the id is the device id the host gave the reporter at init (null before).
 */
public final class DfpIdProvider {
    private static final DfpIdProvider INSTANCE = new DfpIdProvider();

    private DfpIdProvider() {
    }

    public static DfpIdProvider getInstance() {
        return INSTANCE;
    }

    public String getDfpId() {
        return c_2.c().d();
    }
}
