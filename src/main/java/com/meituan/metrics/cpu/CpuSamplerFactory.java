/*
 * Picks the sampler by API level: devices below Android 8.0 read /proc counters through
 * ProcStatCpuSampler.
 */
package com.meituan.metrics.cpu;

import android.os.Build;

public class CpuSamplerFactory {
    public static CpuSampler create() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new ProcStatCpuSampler();
        } else { // Android 8.0 及以上改用另一种采样实现
            return new ElapsedCpuSampler();
        }
    }
}
