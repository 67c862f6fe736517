package com.meituan.banma.monitor.traffic;

import android.net.TrafficStats;

import com.meituan.banma.monitor.traffic.bean.SysStatsInfo;
import com.meituan.banma.monitor.traffic.bean.TrafficStatistics;
import com.meituan.banma.monitor.traffic.log.TrafficLog;

/**
 * Traffic counters of the device. The system's byte and packet counters are sampled on every
 * network change; what was sent and received since the previous sample is added to the totals, and
 * to the Wi-Fi counters when the network that carried it was Wi-Fi.
 */
public class TrafficCounter {
    private static volatile TrafficCounter instance;

    private boolean wifi;
    private boolean sampled;
    private long lastTx;
    private long lastRx;
    private long lastPackTx;
    private long lastPackRx;
    private final SysStatsInfo stats = new SysStatsInfo(0, 0, 0, 0, 0, 0, 0, 0);

    public static TrafficCounter getInstance() {
        if (instance == null) {
            synchronized (TrafficCounter.class) {
                if (instance == null) {
                    instance = new TrafficCounter();
                }
            }
        }
        return instance;
    }

    /**
     * The active network changed; isWifi is the type of the new network.
     */
    public synchronized void onNetworkChanged(boolean isWifi) {
        sample();
        wifi = isWifi;
        TrafficLog.info("network changed, wifi=" + isWifi);
    }

    /**
     * The counters up to now.
     */
    public synchronized TrafficStatistics getStatistics() {
        sample();
        TrafficStatistics statistics = new TrafficStatistics();
        statistics.statsInfo = new SysStatsInfo(stats.tx, stats.rx, stats.packTx, stats.packRx,
                stats.txWifi, stats.rxWifi, stats.packTxWifi, stats.packRxWifi);
        return statistics;
    }

    private void sample() {
        long tx = TrafficStats.getTotalTxBytes();
        long rx = TrafficStats.getTotalRxBytes();
        long packTx = TrafficStats.getTotalTxPackets();
        long packRx = TrafficStats.getTotalRxPackets();
        if (tx == TrafficStats.UNSUPPORTED || rx == TrafficStats.UNSUPPORTED) {
            return;
        }
        if (sampled) {
            long dTx = Math.max(0, tx - lastTx);
            long dRx = Math.max(0, rx - lastRx);
            long dPackTx = Math.max(0, packTx - lastPackTx);
            long dPackRx = Math.max(0, packRx - lastPackRx);
            stats.tx += dTx;
            stats.rx += dRx;
            stats.packTx += dPackTx;
            stats.packRx += dPackRx;
            if (wifi) {
                stats.txWifi += dTx;
                stats.rxWifi += dRx;
                stats.packTxWifi += dPackTx;
                stats.packRxWifi += dPackRx;
            }
        }
        lastTx = tx;
        lastRx = rx;
        lastPackTx = packTx;
        lastPackRx = packRx;
        sampled = true;
    }
}
