package com.sankuai.meituan.mapsdk.maps.model;

/**
 * A point of the flat (projected) map plane, in double precision.
 */
public class PointD {

    public final double x;
    public final double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "PointD{x=" + x + ", y=" + y + "}";
    }
}
