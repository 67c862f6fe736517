/*
 * Uses the GNSSModel score to choose between satellite and inertial positioning, and to grade
 * signal quality. GNSSOrInertialSwitch stores the latest score and its time in static fields,
 * which getModelValue reads back. It then compares the score with a threshold that drops from
 * 0.5680536 to 0.4 when recent speeds show vehicle motion. isVehicle keeps a static window of
 * speed samples no older than 15 seconds, and it remembers its last verdict between calls, so the
 * outcome depends on earlier calls.
 */
package com.meituan.android.common.locate.megrez.library.gps.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GNSSModelApply {
    public static final int GNSS_LOCATION = 0;
    public static final int GNSS_QUALITY_GOOD = 163;
    public static final int GNSS_QUALITY_NORMAL = 162;
    public static final int GNSS_QUALITY_POOR = 161;
    private static final long GPSSPEED_TIMEDELT_LIMIT = 15000;
    public static final int INERTIAL_LOCATION = 1;
    private static final double MOTION_TYPE_SPEED_LIMIT = 8.0;
    private static final double SWITCH_PARAMETER_PDR = 0.5680536;
    private static final double SWITCH_PARAMETER_VEHICLE = 0.4;
    private static List<GNSSSpeedInfo> gps_speed = null;
    private static int lastMotionType = 0;
    private static long lastMotionTypeJudeTime = 0;
    private static long sModelTime = 0;
    /**
     * -1 means no score has been computed yet; scores themselves are never negative.
     */
    private static double sModelValue = -1;

    public static int GNSSOrInertialSwitch(double snrAvg, int snrThan25Count, GNSSSpeedInfo speed) {
        double modelValue = GNSSModel.getModelValue(snrAvg, snrThan25Count);
        sModelTime = System.currentTimeMillis();
        sModelValue = modelValue;
        // A score equal to the threshold still picks GNSS_LOCATION. For example, 0.45 picks GNSS
        // in a vehicle (0.4) but inertial otherwise (0.5680536).
        return modelValue >= geThreshold(speed, modelValue) ? GNSS_LOCATION : INERTIAL_LOCATION;
    }

    /**
     * Reads and writes no static state. Bounds fall to the lower grade, so exactly 0.6 is normal
     * and exactly 0.3 is poor.
     */
    public static int GNSSQuality(double snrAvg, int snrThan25Count) {
        double modelValue = GNSSModel.getModelValue(snrAvg, snrThan25Count);
        if (modelValue > 0.6d) {
            return GNSS_QUALITY_GOOD;
        }
        return modelValue > 0.3d ? GNSS_QUALITY_NORMAL : GNSS_QUALITY_POOR;
    }

    private static double geThreshold(GNSSSpeedInfo speed, double modelValue) {
        return isVehicle(speed, modelValue) ? SWITCH_PARAMETER_VEHICLE : SWITCH_PARAMETER_PDR;
    }

    public static GNSSModelValue getModelValue() {
        return new GNSSModelValue(sModelTime, sModelValue);
    }

    private static boolean isVehicle(GNSSSpeedInfo speedInfo, double modelValue) {
        boolean ret = true;
        long currentTimemillis = System.currentTimeMillis();
        if (gps_speed == null) {
            gps_speed = new ArrayList();
        }
        Iterator<GNSSSpeedInfo> iterator = gps_speed.iterator();
        // Trimming stops at the first sample within 15 seconds, so it relies on older samples
        // sitting earlier in the list; a stale sample behind a fresh one stays.
        while (iterator.hasNext() && currentTimemillis - iterator.next().getTimestamp() > GPSSPEED_TIMEDELT_LIMIT) {
            iterator.remove();
        }
        // A sample is kept only if it is within 15 seconds and the score is at least 0.4, so
        // speeds taken under weak signal never enter the window.
        if (speedInfo != null && currentTimemillis - speedInfo.getTimestamp() <= GPSSPEED_TIMEDELT_LIMIT && modelValue >= SWITCH_PARAMETER_VEHICLE) {
            gps_speed.add(speedInfo);
        }
        // -1 marks an empty window. Otherwise the mean is summed as speed divided by size per
        // sample; for example, speeds 6 and 12 give 3 + 6 = 9, which is at least 8 and so counts
        // as a vehicle.
        double meanSpeed = gps_speed.isEmpty() ? -1.0d : 0.0d;
        for (GNSSSpeedInfo item : gps_speed) {
            meanSpeed += item.getGpsspeed() / gps_speed.size();
        }
        if (meanSpeed >= 0.0d) {
            lastMotionTypeJudeTime = currentTimemillis;
            if (meanSpeed >= MOTION_TYPE_SPEED_LIMIT) {
                lastMotionType = 1;
            } else {
                ret = false;
                lastMotionType = 0;
            }
        } else if (lastMotionType != 1 || currentTimemillis - lastMotionTypeJudeTime > 15000) {
            lastMotionTypeJudeTime = currentTimemillis;
            ret = false;
            lastMotionType = 0;
        } else {
            lastMotionTypeJudeTime = currentTimemillis;
        }
        return ret;
    }

    public static class GNSSModelValue {
        public long time;
        public double value;

        public GNSSModelValue(long time, double value) {
            this.time = time;
            this.value = value;
        }
    }
}
