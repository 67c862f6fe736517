package com.meituan.android.time;

/**
 * Stand-in for the server time holder of the network time library (outside library): the time
 * kept by {@link SntpClock}.
 */
public class ServerTime {

    public static long now() {
        return SntpClock.currentTimeMillis();
    }

    public static long getTime() {
        return SntpClock.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return SntpClock.currentTimeMillis();
    }
}
