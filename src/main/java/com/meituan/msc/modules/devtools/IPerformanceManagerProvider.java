package com.meituan.msc.modules.devtools;

/**
 * Marks the performance tooling a build carries; found through ServiceLoader
 * (key msc_performance_provider).
 */
public interface IPerformanceManagerProvider {
}
