/*
 * Approximates a circle around a coordinate by projecting the center to plane points, sampling
 * points at fixed angle steps around it, and projecting each sample back to latitude and
 * longitude.
 */
package com.sankuai.meituan.mapsdk.core.overlay;

import com.sankuai.meituan.mapsdk.mapcore.utils.geo.GeoConverter;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PointD;

import java.util.ArrayList;
import java.util.List;

/**
 * 按半径计算圆上的点
 */
final class CircleUtils {
    static final float[] UNIT_SCALE = {1.0f, 1.0f};
    static final float[] UNIT_X = {1.0f, 0.0f};

    /**
     * 在平面坐标中以 center 为圆心、radius 为半径，按 360 / step 度的间隔取点，再转回经纬度
     */
    static List<LatLng> circlePoints(LatLng center, double radius, int step) {
        PointD centerPixel = GeoConverter.toPoint(center);
        List<PointD> pointList = new ArrayList<>();
        // Integer division sets the angle interval. A step of 36 gives 10 degrees and 36 points. A
        // step of 7 gives 51 degrees and points 0, 51 … 357, which is 8 points, not 7.
        for (int i = 0; i < 360; i = i + (360 / step)) {
            double rad = Math.PI * i / 180.0;
            // The radius is added directly in the plane units returned by GeoConverter.toPoint,
            // not in degrees.
            double x = centerPixel.x + radius * Math.cos(rad);
            double y = centerPixel.y + radius * Math.sin(rad);
            pointList.add(new PointD(x, y));
        }

        List<LatLng> latLngList = new ArrayList<>();
        for (PointD pointD : pointList) {
            LatLng latLong = GeoConverter.toLatLng(pointD);
            latLngList.add(latLong);
        }

        return latLngList;
    }

}
