package com.meituan.banma.monitor.traffic.compatibility;

import com.meituan.banma.monitor.traffic.bean.TrafficStatistics;
import com.meituan.banma.monitor.traffic.TrafficCounter;
import com.meituan.banma.monitor.traffic.log.TrafficLog;

/**
 * The checks TrafficService runs: c() the whole statistics, b() the HTTP records, a() the socket
 * records, each written to the traffic log.
 */
public class a {
    private final TrafficCounter manager;

    public a(TrafficCounter manager) {
        this.manager = manager;
    }

    public void c() {
        TrafficStatistics statistics = manager.getStatistics();
        TrafficLog.info("traffic " + statistics.statsInfo);
    }

    public void b() {
        TrafficStatistics statistics = manager.getStatistics();
        TrafficLog.info("http " + statistics.httpTrafficInfoList);
    }

    public void a() {
        TrafficStatistics statistics = manager.getStatistics();
        TrafficLog.info("socket " + statistics.socketTrafficInfoList);
    }
}
