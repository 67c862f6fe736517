/*
 * Source of one CPU usage percentage per call; a negative result stops CpuMonitor's sampling.
 */
package com.meituan.metrics.cpu;

public interface CpuSampler {
    /**
     * @return 返回CPU的占用率
     */
    double sample() throws Throwable;
}
