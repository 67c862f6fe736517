/*
 * Declares the business and exception statistics channels that StatisticsManager turns into a
 * reporter for WhiteScreenEvent bodies.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import com.sankuai.titans.statistics.annotation.Body;
import com.sankuai.titans.statistics.annotation.NAME;

public interface ReportSink {

    @NAME("titans-business")
    void reportBusiness(@Body WhiteScreenEvent event);

    @NAME("titans-exception")
    void reportException(@Body WhiteScreenEvent event);
}
