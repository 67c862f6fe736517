package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MtLocationInfo;

/**
 * How a loader treats the results of the master locator: which to take, which are good enough to
 * stop at, and its timing (all times in ms).
 */
public interface LocationStrategy {

    boolean adopt(LocationInfo info);

    boolean adopt(MtLocationInfo info);

    boolean goodEnough(LocationInfo info);

    boolean goodEnough(MtLocationInfo info);

    String getName();

    long getLocationTimeout();

    long getDeliverInterval();

    long getGpsFixFirstWait();

    long getGpsTimeGap();

    float getGpsDistanceGap();

    String getLocationPurpose();

    /** The LocationMode the loader locates in. */
    String getLocationMode();
}
