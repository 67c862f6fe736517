/*
 * Holds a coordinate pair that buildParams sends as longitude and latitude.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

public class Location {
    double longitude;
    double latitude;

}
