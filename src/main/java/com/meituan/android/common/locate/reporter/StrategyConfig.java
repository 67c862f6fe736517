package com.meituan.android.common.locate.reporter;

/**
 * Timings of the load strategies from the location config: how far back (ms) before a loader's
 * creation a result still counts as new for the newest and refresh strategies.
 */
public class StrategyConfig {

    private static final long DEFAULT_NEWEST_INITIAL_TIME = 0;
    private static final long DEFAULT_REFRESH_INITIAL_TIME = 0;

    public static long getNewestInitialTime() {
        return read("newest_initial_time", DEFAULT_NEWEST_INITIAL_TIME);
    }

    public static long getRefreshInitialTime() {
        return read("refresh_initial_time", DEFAULT_REFRESH_INITIAL_TIME);
    }

    private static long read(String key, long defaultValue) {
        try {
            return ConfigCenter.getSharePreference().getLong(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
