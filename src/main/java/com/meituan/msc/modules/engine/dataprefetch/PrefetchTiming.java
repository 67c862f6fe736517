package com.meituan.msc.modules.engine.dataprefetch;

/**
 * Wall-clock times (System.currentTimeMillis) of one data prefetch, from the page route that
 * started it to the answer of its request. A request's timing starts as a copy of the prefetch's.
 */
public class PrefetchTiming {
    public long routeStartTime;
    public long prefetchStartTime;
    public long fetchPackageTime;
    public long loadConfigTime;
    public long fetchConfigStartTime;
    public long fetchConfigEndTime;
    public long parseConfigEndTime;
    public long parseValueEndTime;
    public long requestStartTime;
    public long requestSentTime;
    public long responseTime;
    public long requestEndTime;

    public PrefetchTiming(long routeStartTime) {
        this.routeStartTime = routeStartTime;
    }

    public PrefetchTiming(PrefetchTiming other) {
        this.routeStartTime = other.routeStartTime;
        this.prefetchStartTime = other.prefetchStartTime;
        this.fetchPackageTime = other.fetchPackageTime;
        this.loadConfigTime = other.loadConfigTime;
        this.fetchConfigStartTime = other.fetchConfigStartTime;
        this.fetchConfigEndTime = other.fetchConfigEndTime;
        this.parseConfigEndTime = other.parseConfigEndTime;
        this.parseValueEndTime = other.parseValueEndTime;
        this.requestStartTime = other.requestStartTime;
        this.requestSentTime = other.requestSentTime;
        this.responseTime = other.responseTime;
        this.requestEndTime = other.requestEndTime;
    }
}
