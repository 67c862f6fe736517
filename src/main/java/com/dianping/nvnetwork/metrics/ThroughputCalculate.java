/*
 * Estimates downstream throughput from received-byte counters while enough requests run at once.
 * Callers report each request's start, activity and finish by id. A measurement starts once the
 * tracked set reaches minActive, recording the time and the app's received bytes. When a request
 * finishes, bytes times 8 divided by elapsed milliseconds gives kbps, which goes to
 * BandwidthEstimator, and measuring starts again. Entries idle for over 3000 ms are pruned, and
 * any change to the set that would distort the byte count resets the measurement.
 */
package com.dianping.nvnetwork.metrics;

import android.net.TrafficStats;
import android.support.annotation.NonNull;

import com.dianping.monitor.traffic.TrafficCounter;
import com.dianping.nvnetwork.quality.Clock;
import com.dianping.nvnetwork.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class ThroughputCalculate {

    private static long now() {
        return Clock.now();
    }

    /**
     * Tracked requests in order of last activity. Lookups compare by id only.
     */
    private List<RequestEntry2> activeRequests = new LinkedList<>();
    private long measureStartTime;
    private long measureStartBytes;
    private long lastPruneTime;
    private long lastResetTime;
    /**
     * Concurrency a measurement needs, always kept between 1 and 5.
     */
    private int minActive = calcMinActive();

    void onRequestStart(@NonNull  String requestId, long startTime) {
        // A request that started before the last reset only cancels the current measurement and is
        // not tracked.
        if (startTime < lastResetTime) {
            resetMeasurement();
            return;
        }

        RequestEntry2 entry2 = new RequestEntry2(requestId);
        pruneExpired(entry2);
        if (!activeRequests.contains(entry2)) {
            activeRequests.add(entry2);
            entry2.lastActiveTime = now();
            trimIfOverflow();
        }

        startMeasurementIfReady();
    }

    /**
     * Moves a tracked request to the end with a fresh activity time. Unknown ids are ignored.
     */
    void onRequestActive(@NonNull String requestId) {
        RequestEntry2 entry2 = new RequestEntry2(requestId);
        pruneExpired(entry2);
        if (activeRequests.remove(entry2)) {
            activeRequests.add(entry2);
            entry2.lastActiveTime = now();
        }
    }

    void onRequestFinish(@NonNull  String requestId) {
        RequestEntry2 entry = new RequestEntry2(requestId);
        pruneExpired(entry);

        // Measured before the finished request is removed, so it still counts toward concurrency.
        double speed = calcThroughputKbps();
        if (speed > 0) {
            BandwidthEstimator.getInstance().onThroughputMeasured(speed);
            Logger.log("ThroughputCalculate", "downstreamKbps = " + speed + " Kbps");
            resetMeasurement();
            startMeasurementIfReady();
        }

        if (activeRequests.remove(entry)) {
            if (activeRequests.size() < minActive) {
                resetMeasurement();
            }
        } else {
            startMeasurementIfReady();
        }
    }

    public void reset() {
        activeRequests.clear();
        resetMeasurement();
        // After this, onRequestStart ignores any request whose start time is earlier.
        lastResetTime = now();
    }

    private void pruneExpired(@NonNull RequestEntry2 entry) {
        boolean changed = false;

        /* 1.每次进行本操作，移除当前request */
        long now = now();
        int idx = activeRequests.indexOf(entry);
        // Only this request is checked on every call. The full sweep below runs at most once per
        // 1500 ms.
        if (idx >= 0 && now - activeRequests.get(idx).lastActiveTime > 3000) {
            activeRequests.remove(idx);
            changed = true;
        }

        /* 2.间隔一定时长，检测是否有失效项目 */
        if (now - lastPruneTime > 1500 && !activeRequests.isEmpty()) {
            lastPruneTime = now();
            List<RequestEntry2> expiredList = new ArrayList<>(2);
            for (RequestEntry2 e : activeRequests) {
                if (e != null && now - e.lastActiveTime > 3000) {
                    expiredList.add(e);
                    changed = true;
                }
            }
            activeRequests.removeAll(expiredList);
        }

        /* 超时且有变化则重置 */
        if (changed) {
            resetMeasurement();
        }
    }

    private double calcThroughputKbps() {
        /* 检验数据是否有效 */
        if (measureStartTime <= 0)
            return 0;

        /* 请求并发数不足，视为无效 */
        if (activeRequests.size() < minActive)
            return 0;

        /* 检验时间是否有效 */
        long now = now();
        long samplingTime = now - measureStartTime;
        if (samplingTime <= 0)
            return 0;

        /* 检验流量是否有效 */
        long bytesReceived = getRxBytes() - measureStartBytes;
        Logger.log("ThroughputCalculate", "bytesReceived = " + bytesReceived);
        // Too few bytes returns 0 without resetting, so the measurement keeps accumulating.
        if (bytesReceived < getMinBytes()) {
            return 0;
        } else {
            // Bits per millisecond equal kilobits per second. For example, 150000 bytes over 1000
            // ms give 1,200,000 / 1000 = 1200 kbps.
            double throughput = (bytesReceived * 8L) * 1.0 / samplingTime;
            // Below 1.5 kbps, all tracked requests are dropped and measuring restarts from an
            // empty set.
            if (throughput < 1.5) {
                activeRequests.clear();
                resetMeasurement();
                return 0;
            }
            return Math.ceil(throughput);
        }
    }

    private void trimIfOverflow() {
        // Beyond 128 tracked entries, all of them are dropped.
        if (activeRequests.size() > 128) {
            activeRequests.clear();
            resetMeasurement();
        }
    }

    /**
     * measureStartTime 0 marks that no measurement is running.
     */
    private void resetMeasurement() {
        measureStartTime = 0;
        measureStartBytes = 0;
        adjustMinActive();
    }

    private void startMeasurementIfReady() {
        // While a measurement runs, minActive rises to the current concurrency, capped at 5. With
        // minActive 2 it becomes 4 when 4 requests are active, and 5 when 7 are active.
        if (measureStartTime > 0) {
            updateMinActive();
            return;
        } else if (activeRequests.size() < minActive) {
            return;
        }

        measureStartTime = now();
        measureStartBytes = getRxBytes();
    }

    private void updateMinActive() {
        minActive = Math.max(minActive, activeRequests.size());
        minActive = Math.min(minActive, 5);
    }


    /**
     * Returns minActive to the configured value only after concurrency falls below that value.
     * With config 2 and minActive raised to 4, three active requests keep it at 4, while one
     * active request restores 2.
     */
    private void adjustMinActive() {
        int mA = calcMinActive();
        if (activeRequests.size() < mA) {
            minActive = mA;
        }
    }

    private int getMinBytes() {
        return NetworkConfig.getInstance().getMinThroughputBytes();
    }

    private int calcMinActive() {
        // Clamps the configured value to 1..5, so 0 becomes 1 and 9 becomes 5.
        return Math.min(Math.max(NetworkConfig.getInstance().getMinConcurrentRequests(), 1), 5);
    }

    private long getRxBytes() {
        try {
            long bytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            // A zero or negative per-uid count, or any throw, falls back to TrafficCounter.
            if (bytes > 0) {
                return bytes;
            }
        } catch (Throwable e) {
            // 使用备用流量统计
        }

        return TrafficCounter.getReceivedBytes();
    }

    /**
     * url holds the request id. Equality and hash use only that string, so a fresh lookup entry
     * matches a tracked one whatever its lastActiveTime.
     */
    static class RequestEntry2 {
        public String url;
        public long lastActiveTime;

        public RequestEntry2(@NonNull String url) {
            this.url = url;
            lastActiveTime = now();
        }

        @Override
        public int hashCode() {
            return url.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (obj instanceof RequestEntry2) {
                return url.equals(((RequestEntry2) obj).url);
            }
            return false;
        }
    }
}
