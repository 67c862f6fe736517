/*
 * Carries cleanup settings whose defaults are copied from static CIPSCore fields when the instance
 * is created. Builder allocates one instance up front, setPolicy overrides its policy, and build
 * returns that same instance each time.
 */
package com.meituan.android.cipstorage;

/**
 * 清理策略
 */
public final class CleanOptions {
    boolean enabled;
    EnvironmentOption policy;
    PathFilter filter;
    SizeLimiter limiter;
    Scheduler scheduler;

    private CleanOptions() { // 默认构造
        enabled = CIPSCore.debug;
        policy = CIPSCore.defaultConfigStore;
        filter = CIPSCore.eventReporter;
        limiter = CIPSCore.cleanListener;
        scheduler = CIPSCore.metricsReporter;
    }

    public static final class Builder {

        private final CleanOptions options = new CleanOptions();

        public Builder setPolicy(EnvironmentOption policy) {
            options.policy = policy;
            return this;
        }

        public CleanOptions build() {
            return options;
        }
    }
}
