package com.meituan.metrics.cpu;

import android.os.Process;
import android.os.SystemClock;

/**
 * The CPU sampler of Android 8.0 and later, where /proc/stat is closed to apps: the CPU time of
 * this process over the wall time since the last sample, in integer percent of one core times the
 * number of cores. The first call only stores a baseline and returns 0.
 */
class ElapsedCpuSampler implements CpuSampler {
    private long lastCpuTime = -1L;
    private long lastUptime = -1L;

    @Override
    public double sample() throws Throwable {
        long cpuTime = Process.getElapsedCpuTime();
        long uptime = SystemClock.elapsedRealtime();
        long value = 0;
        if (lastCpuTime >= 0) {
            long wall = uptime - lastUptime;
            if (wall > 0) {
                int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
                value = 100 * (cpuTime - lastCpuTime) / (wall * cores);
            } else {
                value = -1;
            }
        }
        lastCpuTime = cpuTime;
        lastUptime = uptime;
        return value;
    }
}
