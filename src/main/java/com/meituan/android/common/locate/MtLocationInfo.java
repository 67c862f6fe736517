package com.meituan.android.common.locate;

import android.os.SystemClock;

/**
 * One MtLocation result as the load strategies judge it: the fix, whether it comes from a cache,
 * and when it was got (SystemClock.elapsedRealtime() ms).
 */
public class MtLocationInfo {

    public MtLocation location;
    public boolean isCachedLocation;
    public long locationGotTime;

    public MtLocationInfo(MtLocation location, boolean isCachedLocation) {
        this(location, isCachedLocation, SystemClock.elapsedRealtime());
    }

    public MtLocationInfo(MtLocation location, boolean isCachedLocation, long locationGotTime) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locationGotTime = locationGotTime;
    }
}
