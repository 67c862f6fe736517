/*
 * Sets the fields that later stages rely on: the distance to the previous stored point, the
 * azimuth between the two points, and a flag with a counter for fixes that did not move. When
 * there is no previous point, the defaults are 100 m, 1000 ms and the placeholder azimuth 361.
 */
package com.meituan.android.common.locate.navipos;

public final class GnssNoMoveFilter extends Filter {
    private static final double MIN_VELOCITY = 1;

    public GnssNoMoveFilter(FilterDataStore filterDataStore, Filter filter) {
        super(filterDataStore, filter);
    }

    @Override
    public void filterHandle(LocationInfo locationInfo) {
        LocationInfo preLocation = filterDataStore.getPreLocation(locationInfo);
        double distance = 100;
        long timeDelt = 1000;
        double azimuth = 361;
        if (preLocation != null) {
            distance = CoordinateUtil.getDistance(locationInfo.getLat(), locationInfo.getLon(), preLocation.getLat(), preLocation.getLon());
            timeDelt = locationInfo.getGpstime() - preLocation.getGpstime();
            azimuth = NaviPosUtils.calAziOfPoints(preLocation, locationInfo);
        }

        /**
         * 判定，速度为1m/s
         */
        double velocityLimit = Math.min(MIN_VELOCITY * timeDelt / 1000, 2);
        if (distance <= velocityLimit) {
            locationInfo.setPosNoMoveLable(true);
            // The no-move count carries on from the predecessor, so it grows across consecutive
            // stationary fixes.
            locationInfo.setNoMoveCount(preLocation.getNoMoveCount() + 1);
        }
        locationInfo.setToPrePointDist(distance);
        locationInfo.setCalAzi(azimuth);
        nextFilter(locationInfo);
    }

}
