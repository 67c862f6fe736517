package com.meituan.android.edfu.mbar.util;

/**
 * Stand-in for the mbar scanner's global settings holder (shortened name as the app uses it):
 * keeps the app-wide {@link i} configuration.
 */
public class m {

    private static final m INSTANCE = new m();

    private volatile i config;

    public static m a() {
        return INSTANCE;
    }

    public void a(i config) {
        this.config = config;
    }
}
