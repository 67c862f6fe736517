/*
 * Callback that receives collected export statistics as an ExportMetrics.
 */
package com.dianping.video.template.stats;

public interface StatsListener {

    void onStats(ExportMetrics metrics);
}
