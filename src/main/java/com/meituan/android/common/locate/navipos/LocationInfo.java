/*
 * Holds one GNSS fix's fixed fields and the values the navigation filters add as the point passes
 * through them. Position, speed, time and the mock flag are set at construction, either directly
 * or copied from an Android Location. The rest begin at defaults and change only through setters.
 * calAzi starts at 361 and modifiedSpeed at -1, so readers can tell a value that was never
 * computed from a real 0.
 */
package com.meituan.android.common.locate.navipos;

import android.location.Location;

/**
 * One GNSS point as the navigation filters see it: the fix itself (position, speed in m/s, GPS
 * time in ms) and what the filters derive from it.
 */
public class LocationInfo {
    private final double lat;
    private final double lon;
    private final float speed;
    private final long gpstime;
    private final boolean mock;

    private double toPrePointDist;
    /**
     * Azimuth from the previous point in degrees; above 360 means none was computed.
     */
    private double calAzi = 361;
    private double distToSpeed;
    /**
     * A negative value means no filter has set a corrected speed; getModifiedSpeed then falls back
     * to the reported speed.
     */
    private double modifiedSpeed = -1;
    private double acc;
    private double avgSpd;
    private boolean bad;
    private boolean posNoMoveLable;
    private int noMoveCount;
    /**
     * Stays UNKNOW until a filter judges or sets the motion.
     */
    private NaviTypeEnum motionType = NaviTypeEnum.UNKNOW;

    public LocationInfo(double lat, double lon, float speed, long gpstime, boolean mock) {
        this.lat = lat;
        this.lon = lon;
        this.speed = speed;
        this.gpstime = gpstime;
        this.mock = mock;
    }

    /**
     * isFromMockProvider is deprecated on newer API levels, hence the suppression. getTime is the
     * fix's UTC time in milliseconds.
     */
    @SuppressWarnings("deprecation")
    public LocationInfo(Location location) {
        this(location.getLatitude(), location.getLongitude(), location.getSpeed(), location.getTime(),
                location.isFromMockProvider());
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public float getSpeed() {
        return speed;
    }

    public long getGpstime() {
        return gpstime;
    }

    public boolean ismock() {
        return mock;
    }

    public double getToPrePointDist() {
        return toPrePointDist;
    }

    public void setToPrePointDist(double toPrePointDist) {
        this.toPrePointDist = toPrePointDist;
    }

    public double getCalAzi() {
        return calAzi;
    }

    public void setCalAzi(double calAzi) {
        this.calAzi = calAzi;
    }

    public double getDistToSpeed() {
        return distToSpeed;
    }

    public void setDistToSpeed(double distToSpeed) {
        this.distToSpeed = distToSpeed;
    }

    /**
     * The speed after the filters' correction; the reported speed until a filter sets one.
     */
    public double getModifiedSpeed() {
        // A corrected speed of 0 is kept, because 0 is not below 0: a point a filter marked still
        // reads 0 even if its reported speed was 1.2. Setting any negative value brings back the
        // fallback.
        return modifiedSpeed < 0 ? speed : modifiedSpeed;
    }

    public void setModifiedSpeed(double modifiedSpeed) {
        this.modifiedSpeed = modifiedSpeed;
    }

    public void setAcc(double acc) {
        this.acc = acc;
    }

    public double getAvgSpd() {
        return avgSpd;
    }

    public void setAvgSpd(double avgSpd) {
        this.avgSpd = avgSpd;
    }

    public boolean getBad() {
        return bad;
    }

    public void setBad(boolean bad) {
        this.bad = bad;
    }

    public boolean getPosNoMoveLable() {
        return posNoMoveLable;
    }

    public void setPosNoMoveLable(boolean posNoMoveLable) {
        this.posNoMoveLable = posNoMoveLable;
    }

    public int getNoMoveCount() {
        return noMoveCount;
    }

    public void setNoMoveCount(int noMoveCount) {
        this.noMoveCount = noMoveCount;
    }

    public NaviTypeEnum getMotionType() {
        return motionType;
    }

    public void setMotionType(NaviTypeEnum motionType) {
        this.motionType = motionType;
    }
}
