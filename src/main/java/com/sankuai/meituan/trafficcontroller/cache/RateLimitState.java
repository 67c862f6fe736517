/*
 * Per-prefix throttle timer: a call is limited when it comes less than timeInterval milliseconds
 * after the last allowed one.
 */
package com.sankuai.meituan.trafficcontroller.cache;

import com.sankuai.meituan.trafficcontroller.bean.TrafficStrategy;

class RateLimitState {
    private TrafficStrategy strategy;
    private long lastRequestTime;

    RateLimitState(TrafficStrategy strategy) {
        this.strategy = strategy;
    }

    boolean isRateLimited() {
        if (strategy == null) return false;

        long t = System.currentTimeMillis();

        boolean limited = (t - lastRequestTime) < strategy.timeInterval;

        // Only allowed calls reset the clock. For example, with interval 1000: allowed at 5000,
        // limited at 5600, allowed at 6000.
        if (!limited) {
            this.lastRequestTime = t;
        }

        return limited;
    }
}
