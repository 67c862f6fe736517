/*
 * Integer codes for the GCJ02 and WGS84 coordinate systems, with a source-retained annotation for
 * tagging such int values.
 */
package com.sankuai.meituan.mapsdk.maps;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Coordinate {

    /** GCJ02坐标*/
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    /** WGS84坐标*/
    public static final int COORDINATE_TYPE_WGS84 = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CoordinateType {}
}
