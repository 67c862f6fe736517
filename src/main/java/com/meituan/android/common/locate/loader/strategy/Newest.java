/*
 * Location strategy that accepts only locations obtained after a time window opened. The window
 * starts StrategyConfig.getNewestInitialTime() before loadTime. loadTime is set when the object is
 * built, and again on each updateLoadTime call. Both adopt overloads apply the same cutoff and
 * ignore whether the location is cached or offline.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.reporter.StrategyConfig;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * 获取最新位置
 */
@Deprecated
public class Newest extends Normal {

    private long loadTime;

    public Newest() {
        super(LocationLoaderFactory.LoadStrategy.newest);
        loadTime = SystemClock.elapsedRealtime();
    }

    /**
     * 创建Newest时间
     */
    private long getCreateTime() {
        // Clamped at zero, so an initial time larger than loadTime does not give a negative
        // cutoff. Example: loadTime 10000 and initial time 3000 give a cutoff of 7000; with
        // initial time 12000 the cutoff is 0.
        return Math.max(0, loadTime - StrategyConfig.getNewestInitialTime());
    }

    @Override
    public boolean adopt(LocationInfo info) {

        LogUtils.d("loadTime: " + loadTime + " locationGotTime: "
            + info.locationGotTime + " isCachedLocation: " + info.isCachedLocation
            + " InitialTime:" + StrategyConfig.getNewestInitialTime());
        // Strictly later than the cutoff: a location got exactly at 7000 is rejected when the
        // cutoff is 7000, and one got at 7001 is accepted.
        return info.locationGotTime > getCreateTime();
    }

    @Override
    public boolean adopt(MtLocationInfo info) {
        LogUtils.d("loadTime: " + loadTime + " locationGotTime: "
            + info.locationGotTime + " isCacheMtLocation: " + info.isCachedLocation
            + " InitialTime:" + StrategyConfig.getNewestInitialTime());
        return info.locationGotTime > getCreateTime();
    }

    @Override
    public String getName() {
        return "Newest";
    }

    /**
     * Moves the window forward so that locations obtained before this call stop being adopted. The
     * cutoff is recomputed on each adopt, so the change applies at once.
     */
    public void updateLoadTime() {
        loadTime = SystemClock.elapsedRealtime();
    }
}
