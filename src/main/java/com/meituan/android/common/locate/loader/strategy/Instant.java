/*
 * Location strategy whose adopt rule looks only at cache age. A fresh fix is always accepted, and
 * a cached one is accepted while its age, measured on the elapsed-realtime clock, stays below
 * cacheValid. Unlike Normal, it does not reject offline results and does not give "mark" providers
 * their own time limit.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * 秒级定位
 */
@Deprecated
public class Instant extends Normal {

    public Instant() {
        super(LocationLoaderFactory.LoadStrategy.instant);
        // Assigned after super(...) returns, so this zero replaces whatever value the base
        // constructor left; the same applies in the other constructor.
        gpsDistanceGap = 0;
    }

    public Instant(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
        gpsDistanceGap = 0;
    }

    @Override
    public boolean adopt(LocationInfo info) {
        if (info.isCachedLocation) {
            long curTime = 0;

            curTime = SystemClock.elapsedRealtime();

            LogUtils.d("current time - locationGotTime: " + (curTime - info.locationGotTime));
            // Age is the gap from locationGotTime to now on the boot-based clock, so both must
            // come from SystemClock.elapsedRealtime. With cacheValid 5000, a cache got at 1000 is
            // still accepted at 5999 and rejected from 6000 on.
            if ((curTime - info.locationGotTime) >= cacheValid) {
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    @Override
    public String getName() {
        return "Instant";
    }
}
