/*
 * Static tuning values read by the storage metrics code; the size thresholds are in megabytes.
 */
package com.meituan.android.cipstoragemetrics;

import android.util.Log;

import java.util.List;

public class MetricsConfig {
    // 采样率
    protected static double sampleRate = 1d;
    // 优化策略的阈值，大于这个值，会采集更多数据
    protected static double largeStorageThresholdMb = 1228.8;
    // 可以接受的最小文件大小
    protected static double detailSizeThresholdMb = 20.0;
    public static String taskScene = "background";
    /**
     * Trimming runs only when this flag is set and the channel list is non-empty.
     */
    protected static boolean trimMmkvEnabled;
    protected static List<String> trimMmkvChannels;
    public static int logLevel = Log.VERBOSE;
}
