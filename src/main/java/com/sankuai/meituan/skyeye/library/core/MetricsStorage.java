package com.sankuai.meituan.skyeye.library.core;

/**
 * The business configuration the host gives the monitor.
 */
public class MetricsStorage {
}
