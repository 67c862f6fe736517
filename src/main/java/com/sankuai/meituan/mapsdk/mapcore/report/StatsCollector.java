package com.sankuai.meituan.mapsdk.mapcore.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds up the map core's network flow per request title: bytes up and down and the request count.
 */
public final class StatsCollector {
    private static final StatsCollector INSTANCE = new StatsCollector();

    private final Map<String, long[]> flows = new LinkedHashMap<>();

    private StatsCollector() {
    }

    public static StatsCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void addFlow(String title, long upBytes, long downBytes) {
        long[] flow = flows.get(title);
        if (flow == null) {
            flow = new long[3];
            flows.put(title, flow);
        }
        flow[0] += upBytes;
        flow[1] += downBytes;
        flow[2]++;
    }
}
