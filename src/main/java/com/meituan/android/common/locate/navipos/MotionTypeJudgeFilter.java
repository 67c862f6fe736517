package com.meituan.android.common.locate.navipos;

/**
 * Last filter of the chain: settles the point's corrected speed (0 when it did not move, the
 * speed derived from distance when it was marked bad, the reported speed otherwise), keeps the
 * bad points, and judges the motion type from the average speed.
 */
public final class MotionTypeJudgeFilter extends Filter {
    private static final double STATIC_SPEED = 0.5;
    private static final double WALK_SPEED = 2.5;
    private static final double RIDE_SPEED = 7;

    public MotionTypeJudgeFilter(FilterDataStore filterDataStore) {
        super(filterDataStore, null);
    }

    @Override
    public void filterHandle(LocationInfo locationInfo) {
        if (locationInfo.getBad()) {
            locationInfo.setModifiedSpeed(locationInfo.getDistToSpeed());
            filterDataStore.addAbnormalPos(locationInfo);
        } else if (locationInfo.getPosNoMoveLable()) {
            locationInfo.setModifiedSpeed(0);
        } else {
            locationInfo.setModifiedSpeed(locationInfo.getSpeed());
        }
        double speed = locationInfo.getAvgSpd() > 0 ? locationInfo.getAvgSpd() : locationInfo.getModifiedSpeed();
        NaviTypeEnum type;
        if (locationInfo.getPosNoMoveLable() || speed < STATIC_SPEED) {
            type = NaviTypeEnum.STATIC;
        } else if (speed < WALK_SPEED) {
            type = NaviTypeEnum.WALK;
        } else if (speed < RIDE_SPEED) {
            type = NaviTypeEnum.RIDE;
        } else {
            type = NaviTypeEnum.VEHICLE;
        }
        locationInfo.setMotionType(type);
        nextFilter(locationInfo);
    }
}
