package com.meituan.banma.monitor.traffic.compatibility;

import com.meituan.banma.monitor.traffic.bean.TrafficStatistics;
import com.meituan.banma.monitor.traffic.TrafficCounter;
import com.meituan.banma.monitor.traffic.log.TrafficLog;

/**
 * The checks TrafficService runs: logTraffic() the whole statistics, logHttpTraffic() the HTTP
 * records, logSocketTraffic() the socket records, each written to the traffic log.
 */
public class TrafficWorker {
    private final TrafficCounter manager;

    public TrafficWorker(TrafficCounter manager) {
        this.manager = manager;
    }

    public void logTraffic() {
        TrafficStatistics statistics = manager.getStatistics();
        TrafficLog.info("traffic " + statistics.statsInfo);
    }

    public void logHttpTraffic() {
        TrafficStatistics statistics = manager.getStatistics();
        TrafficLog.info("http " + statistics.httpTrafficInfoList);
    }

    public void logSocketTraffic() {
        TrafficStatistics statistics = manager.getStatistics();
        TrafficLog.info("socket " + statistics.socketTrafficInfoList);
    }
}
