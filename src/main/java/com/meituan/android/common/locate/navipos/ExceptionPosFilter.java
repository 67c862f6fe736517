/*
 * Checks each fix that arrives from GnssNoMoveFilter. It computes the speed implied by the
 * distance and time since the previous stored point and compares it with the reported speed and
 * with the azimuth change. The shared store stays uninitialised until three consecutive fixes
 * agree, and only initialised fixes are passed on to the next filter. Each fix is also given an
 * average speed and an acceleration taken from the recent points.
 */
package com.meituan.android.common.locate.navipos;

import java.util.ArrayList;
import java.util.List;

public class ExceptionPosFilter extends Filter {
    private static final int JUDGE_DATA_NUM = 3;
    private static final double DELT_VELOCITY_LIMIT = 1.5;
    /**
     * This counter is static, so the streak of agreeing fixes is shared by every instance and is
     * not cleared by filterDataStore.init().
     */
    private static int normalCount = 0;

    public ExceptionPosFilter(FilterDataStore filterDataStore, Filter filter) {
        super(filterDataStore, filter);
    }

    @Override
    public void filterHandle(LocationInfo locationInfo) {
        LocationInfo preNormLocation = filterDataStore.getPreLocation(locationInfo);
        // The distance is in metres and the gpstime difference is in milliseconds, so the result
        // is in m/s. For example, 15 m over 1000 ms gives 15 m/s, and against a reported 14 m/s
        // the gap of 1 is within DELT_VELOCITY_LIMIT.
        double disToVelocity = (locationInfo.getToPrePointDist() * 1000) / (locationInfo.getGpstime() - preNormLocation.getGpstime());
        locationInfo.setDistToSpeed(disToVelocity);
        // This is the same getPreLocation call as above, so it returns the same point as
        // preNormLocation.
        LocationInfo lastNormLocationInfo = filterDataStore.getPreLocation(locationInfo);
        // The warm-up counts only while the store is not initialised. A fix counts when its speeds
        // agree within 1.5 m/s and its heading turns less than 60 degrees. Any failure resets the
        // streak.
        if (Math.abs(disToVelocity - locationInfo.getSpeed()) <= DELT_VELOCITY_LIMIT
                && Math.abs(NaviPosUtils.calAziDiff(preNormLocation.getCalAzi(), locationInfo.getCalAzi())) < 60 && !filterDataStore.isInit()/* 方位角一致性判断*/) {
            normalCount++;
            if (normalCount >= JUDGE_DATA_NUM) {
                filterDataStore.setInit(true);
                normalCount = 0;
            }
        } else {
            normalCount = 0;
        }
        if (filterDataStore.isInit()) {
            // The check calAzi <= 360 skips a predecessor that still has the placeholder 361 from
            // GnssNoMoveFilter. A fix whose speed agrees but whose heading jumps by 60 degrees or
            // more is marked bad.
            if (Math.abs(disToVelocity - locationInfo.getSpeed()) <= DELT_VELOCITY_LIMIT && lastNormLocationInfo.getCalAzi() <= 360
                    && Math.abs(NaviPosUtils.calAziDiff(lastNormLocationInfo.getCalAzi(), locationInfo.getCalAzi())) >= 60/* 方位角跳变 且速度在合理范围内 */) {
                locationInfo.setBad(true);
            }
        }
        calExceptionVelocity(locationInfo);
        if (filterDataStore.isInit()) {
            nextFilter(locationInfo);
        }
    }

    /**
     * Averages the modified speed of up to three of the newest stored points. It also records the
     * acceleration as the slope that NaviPosUtils.slopeCalculation fits to those speeds against
     * gpstime in seconds.
     */
    private void calExceptionVelocity(LocationInfo locationInfo) {
        if (filterDataStore.getRawPos().size() < JUDGE_DATA_NUM) {
            return;
        }

        double averageSpeed = 0;
        List<Double> values = new ArrayList<>();
        List<Double> keys = new ArrayList<>();
        //防止越界
        for (int index = Math.min(3, filterDataStore.getRawPos().size() - 1); index > 0; index--) {
            averageSpeed = averageSpeed + filterDataStore.getIndexData(index).getModifiedSpeed() / Math.min(3, filterDataStore.getRawPos().size() - 1);
            values.add(filterDataStore.getIndexData(index).getModifiedSpeed());
            keys.add(filterDataStore.getIndexData(index).getGpstime() / 1000.0);
        }
        double acc = NaviPosUtils.slopeCalculation(keys, values);
        locationInfo.setAcc(acc);
        locationInfo.setAvgSpd(averageSpeed);
    }
}
