/*
 * Contract for producing a JSON resource snapshot, optionally at a given level and using a future
 * CPU-usage value.
 */
package com.meituan.metrics;

import android.support.annotation.Keep;

import java.util.concurrent.Future;

import org.json.JSONObject;

@Keep

public interface ResourceWatermark {
    JSONObject watermark(Future<Double> cpuUsageFuture);

    JSONObject watermark(WatermarkLevel level, Future<Double> cpuUsageFuture);
    JSONObject watermark();
    Future<Double> getCpuUsageFuture();

    enum WatermarkLevel {
        HIGH, MID, LOW
    }
}
