/*
 * Turns a signal summary into a score from 0 to 1. The average SNR is clamped to 5..35 and scaled
 * linearly, the count argument is clamped to 0..15 and scaled the same way, and the two parts are
 * blended 75/25.
 */
package com.meituan.android.common.locate.megrez.library.gps.algo;

public class GNSSModel {
    private static final double GNSS_SNR_AVG_MAX = 35.0;
    private static final double GNSS_SNR_AVG_MIN = 5.0;
    private static final double SNR_AVG_THAN25_COUNT_MAX = 15;
    private static final double SNR_AVG_THAN25_COUNT_MIN = 0;

    /**
     * Example: snrAvg 20 gives (20-5)/30 = 0.5 and a count of 6 gives 6/15 = 0.4, so the score is
     * 0.375 + 0.1 = 0.475. Inputs beyond the ranges saturate, so the result never leaves 0..1.
     */
    public static final double getModelValue(double snrAvg, int snrThan25Count) {
        return 0.75 * snrAvgNorm(snrAvg) + 0.25 * snrThan25CountNorm(snrThan25Count);
    }

    private static final double snrAvgNorm(double snrAvg) {
        if (snrAvg >= GNSS_SNR_AVG_MAX) {
            snrAvg = GNSS_SNR_AVG_MAX;
        }
        if (snrAvg <= GNSS_SNR_AVG_MIN) {
            snrAvg = GNSS_SNR_AVG_MIN;
        }
        return (snrAvg - GNSS_SNR_AVG_MIN) / (GNSS_SNR_AVG_MAX - GNSS_SNR_AVG_MIN);
    }

    private static final double snrThan25CountNorm(int snrThan25Count) {
        if (snrThan25Count <= SNR_AVG_THAN25_COUNT_MIN) {
            snrThan25Count = (int) SNR_AVG_THAN25_COUNT_MIN;
        } else if (snrThan25Count >= SNR_AVG_THAN25_COUNT_MAX) {
            snrThan25Count = (int) SNR_AVG_THAN25_COUNT_MAX;
        }
        return (snrThan25Count - SNR_AVG_THAN25_COUNT_MIN) / (SNR_AVG_THAN25_COUNT_MAX - SNR_AVG_THAN25_COUNT_MIN);
    }
}
