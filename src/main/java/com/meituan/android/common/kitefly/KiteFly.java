package com.meituan.android.common.kitefly;

/**
 * The log channel's switches: isDebug turns on the verbose local logs of its users.
 */
public class KiteFly {
    public static volatile boolean isDebug;
}
