/*
 * Groups the HTTP records, the socket records and one system counter snapshot into a single
 * result.
 */
package com.meituan.banma.monitor.traffic.bean;

import java.util.List;

public class TrafficStatistics {
    public List<HttpTrafficInfo> httpTrafficInfoList;
    public List<SocketTrafficInfo> socketTrafficInfoList;
    public SysStatsInfo statsInfo;
}
