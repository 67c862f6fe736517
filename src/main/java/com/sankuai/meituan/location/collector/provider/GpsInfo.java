/*
 * Plain holder for one GPS fix's position, motion, timing, validity, satellite counts,
 * dilution-of-precision values and status, filled field by field.
 */
package com.sankuai.meituan.location.collector.provider;

public class GpsInfo {

    double latitude;

    double longitude;

    double altitude;

    float speed;

    long time;

    float bearing;

    float accuracy;

    boolean valid;

    int satelliteNum;

    int usedInFixNum;

    double hdop;

    double pdop;

    double vdop;

    int gpsStatus;

    long recordedElapsedRealtime;

    long gpsGotTime;
}
