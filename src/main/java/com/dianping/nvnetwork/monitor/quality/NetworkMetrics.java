package com.dianping.nvnetwork.monitor.quality;

/**
 * Round-trip times measured on the app's own requests, each kept as a weighted moving average
 * (-1 until a first measurement), and the network quality level they give.
 */
public final class NetworkMetrics {
    private static final NetworkMetrics INSTANCE = new NetworkMetrics();
    private static final double WEIGHT = 0.3;
    private static final int GOOD_RTT_MS = 300;
    private static final int MODERATE_RTT_MS = 1000;

    private double tcpRtt = -1;
    private double httpRtt = -1;
    private double throughRtt = -1;

    public static NetworkMetrics getInstance() {
        return INSTANCE;
    }

    private static double average(double current, long sample) {
        return current < 0 ? sample : current * (1 - WEIGHT) + sample * WEIGHT;
    }

    public synchronized void onTcpRtt(long ms) {
        tcpRtt = average(tcpRtt, ms);
    }

    /** Time from sending a request to its response status line. */
    public synchronized void onHttpRtt(long ms) {
        httpRtt = average(httpRtt, ms);
    }

    /** Time from sending a request to the end of its response body. */
    public synchronized void onThroughRtt(long ms) {
        throughRtt = average(throughRtt, ms);
    }

    public synchronized int getTcpRtt() {
        return (int) Math.round(tcpRtt);
    }

    public synchronized int getHttpRtt() {
        return (int) Math.round(httpRtt);
    }

    public synchronized int getThroughRtt() {
        return (int) Math.round(throughRtt);
    }

    public synchronized QualityInfo getQualityInfo() {
        double rtt = httpRtt >= 0 ? httpRtt : tcpRtt;
        int level;
        if (rtt < 0) {
            level = QualityInfo.LEVEL_UNKNOWN;
        } else if (rtt <= GOOD_RTT_MS) {
            level = QualityInfo.LEVEL_GOOD;
        } else if (rtt <= MODERATE_RTT_MS) {
            level = QualityInfo.LEVEL_MODERATE;
        } else {
            level = QualityInfo.LEVEL_BAD;
        }
        return new QualityInfo(level);
    }

    public static final class QualityInfo {
        public static final int LEVEL_UNKNOWN = 0;
        public static final int LEVEL_BAD = 1;
        public static final int LEVEL_MODERATE = 2;
        public static final int LEVEL_GOOD = 3;

        private final int qualityLevel;

        QualityInfo(int qualityLevel) {
            this.qualityLevel = qualityLevel;
        }

        public int getQualityLevel() {
            return qualityLevel;
        }
    }
}
