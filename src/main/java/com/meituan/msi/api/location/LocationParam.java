package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Request of getLocation and startLocationUpdate: the datum of the coordinates ("wgs84" or
 * "gcj02") and, in {@code _mt.sceneToken}, the privacy scene the location is asked under.
 */
@MsiSupport
public class LocationParam {
    public String type;
    public MtParam _mt;

    @MsiSupport
    public static class MtParam {
        public String sceneToken;
    }
}
