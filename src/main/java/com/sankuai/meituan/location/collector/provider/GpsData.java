package com.sankuai.meituan.location.collector.provider;

/**
 * One GPS status report: an NMEA sentence, or the satellite counts (in view, used in the fix).
 */
public class GpsData {

    public String nmea;

    public int satellitesInView;

    public int satellitesAvailable;
}
