package com.meituan.msc.modules.engine.requestPrefetch;

/**
 * buildParams sends these as longitude and latitude strings, and only when a location is given.
 */
public class Location2 {
    double longitude;
    double latitude;

}
