package com.meituan.metrics.sampler.cpu;

import com.meituan.metrics.cpu.CpuSamplerFactory;

/**
 * The process CPU usage for the state monitors, as a fraction (0.25 for 25%) of what the CPU
 * sampler of this Android version measures since the previous call.
 */
public class CpuSampler {

    private static final CpuSampler INSTANCE = new CpuSampler();

    private final com.meituan.metrics.cpu.CpuSampler sampler = CpuSamplerFactory.create();

    public static CpuSampler getInstance() {
        return INSTANCE;
    }

    public synchronized double sampleCpuUsage() throws Throwable {
        return sampler.sample() / 100.0;
    }
}
