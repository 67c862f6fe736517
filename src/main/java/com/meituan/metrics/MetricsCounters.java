/*
 * Interface that exposes named counters as a map of long values.
 */
package com.meituan.metrics;

import java.util.Map;

public interface MetricsCounters {

    Map<String, Long> getCounters();

}
