/*
 * Holds one inertial position result: coordinates, altitude, accuracy radius, heading, speed,
 * motion type, floor data and an error flag with its reason. Unset fields carry sentinel values:
 * heading -1000, motion type -1, floor -1000 and floor status unknown. The hasValid checks test
 * heading, motion type and coordinates against these sentinels. Heading is stored in the engine's
 * convention, and Utils converts it to and from a compass bearing in getBearing and
 * setInertHeadingFromGpsBearing.
 */
package com.meituan.android.common.locate.megrez.library.model;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.utils.Utils;

public class InertialLocation {
    /**
     * hasValidHeading compares against this value exactly, so only the literal -1000 reads as
     * invalid.
     */
    private static final double DEFAULT_INVALID_HEADING_VALUE = -1000.0d;
    public static final int ERROR_CODE_CPP_FAILED_WHEN_SEND_NATIVE = 1;
    public static final int ERROR_CODE_NONE = 0;
    public static final int FLOOR_STATUS_ARRIVE = 0;
    public static final int FLOOR_STATUS_DOWNSTAIRS = -1;
    public static final int FLOOR_STATUS_UNKNOWN = -2;
    public static final int FLOOR_STATUS_UPSTAIRS = 1;
    public static final int MOTION_TYPE_Default = 3;
    public static final int MOTION_TYPE_Falldown = 4;
    public static final int MOTION_TYPE_INVALID = -1;
    public static final int MOTION_TYPE_Motionless = 0;
    public static final int MOTION_TYPE_Person = 1;
    public static final int MOTION_TYPE_Vehicle = 2;
    private double cep;
    private int exceptionReason;
    /**
     * -1000 marks an unknown floor; no method in this class tests for it.
     */
    private int floor = -1000;
    private int mFloorStatus = FLOOR_STATUS_UNKNOWN;
    private double heading = DEFAULT_INVALID_HEADING_VALUE;
    private double height;
    private boolean isExceptionHappend;
    private double latitude;
    private double longtitude;
    /**
     * -1 equals MOTION_TYPE_INVALID, the value hasValidMotionType checks against.
     */
    private int motionType = -1;
    private double speed = 0.0d;

    /**
     * Takes latitude, longitude and altitude from the Location. Note that the six-value
     * constructor takes cep before heading, while this one takes heading first.
     */
    public InertialLocation(Location location, double heading, double cep, double speed) {
        this(location.getLatitude(), location.getLongitude(), location.getAltitude(), cep, heading, speed);
    }

    /**
     * Floor, floor status and motion type keep their sentinel defaults, so hasValidMotionType is
     * false until setMotionType is called.
     */
    public InertialLocation(double latitude, double longitude, double altitude, double cep, double heading, double speed) {
        this.latitude = latitude;
        this.longtitude = longitude;
        this.cep = cep;
        this.height = altitude;
        this.heading = heading;
        this.speed = speed;
    }

    /**
     * All fields keep their defaults, so hasValidCoords is false here until both coordinates are
     * set to nonzero values.
     */
    public InertialLocation() {
    }

    public boolean isExceptionHappend() {
        return this.isExceptionHappend;
    }

    public void setExceptionHappend(boolean exceptionHappend) {
        this.isExceptionHappend = exceptionHappend;
    }

    public int getExceptionReason() {
        return this.exceptionReason;
    }

    public void setExceptionReason(int exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public int getFloor() {
        return this.floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getFloorStatus() {
        return this.mFloorStatus;
    }

    public void setFloorStatus(int floorStatus) {
        this.mFloorStatus = floorStatus;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return this.longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public double setAltitude() {
        return this.height;
    }

    public double getAltitude() {
        return this.height;
    }

    public double getCep() {
        return this.cep;
    }

    public void setCep(double cep) {
        this.cep = cep;
    }

    /**
     * Reads the same field as getAltitude.
     */
    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getHeading() {
        return this.heading;
    }

    /**
     * The heading is narrowed to float before conversion, so some precision is lost.
     */
    public float getBearing() {
        return Utils.convertMegrezHeading2Bearing((float) this.heading);
    }

    /**
     * The argument is taken as a GPS bearing and converted into the stored heading convention; use
     * setHeading for values already in that convention.
     */
    public void setInertHeadingFromGpsBearing(double heading) {
        this.heading = (double) Utils.convertBearing2MegrezHeading((float) heading);
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public int getMotionType() {
        return this.motionType;
    }

    public void setMotionType(int motionType) {
        this.motionType = motionType;
    }

    public double getSpeed() {
        return this.speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean hasValidHeading() {
        return this.heading != DEFAULT_INVALID_HEADING_VALUE;
    }

    public boolean hasValidMotionType() {
        return this.motionType != -1;
    }

    public boolean hasValidCoords() {
        // A zero in either coordinate counts as unset, so a point lying exactly on the equator or
        // the prime meridian also reads as invalid.
        return (this.latitude == 0.0d || this.longtitude == 0.0d) ? false : true;
    }

    @Override
    public String toString() {
        return "InertialLocation{isExceptionHappend=" + this.isExceptionHappend + ", exceptionReason=" + this.exceptionReason + ", mFloorStatus=" + this.mFloorStatus + ", floor=" + this.floor + ", latitude=" + this.latitude + ", longtitude=" + this.longtitude + ", height=" + this.height + ", cep=" + this.cep + ", heading=" + this.heading + ", motionType=" + this.motionType + ", speed=" + this.speed + '}';
    }
}
