/*
 * Records keyed values and counts by id and labelid, plus page labels.
 */
package com.meituan.metrics.fps;

public interface ValueReporter {
    void recordValue(String key, long id, int labelid, double value);

    void recordCount(String key, long id, int labelid);

    void recordLabel(String pageName);
}
