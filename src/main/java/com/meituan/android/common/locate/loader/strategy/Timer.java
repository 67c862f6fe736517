/*
 * Timed strategy that inherits the cache-age adopt rule from Instant. It redefines goodEnough to
 * accept only locations from the "mars" provider.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * 定时定位
 */

public class Timer extends Instant {

    public Timer() {
        super(LocationLoaderFactory.LoadStrategy.timer);
    }

    @Override
    public String getName() {
        return "Timer";
    }

    @Override
    public boolean goodEnough(LocationInfo info) {
        // A null info or a null location counts as not good enough, instead of failing when the
        // provider is read.
        if (info == null || info.location == null) {
            return false;
        }
        return "mars".equals(info.location.getProvider());
    }

}
