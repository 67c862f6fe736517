/*
 * Strategy that accepts cached locations only if they were stored after a cutoff time. The cutoff
 * lies StrategyConfig.getRefreshInitialTime() before the moment this object was built, and it is
 * fixed for the object's lifetime. Fresh results are always accepted. Offline results are rejected
 * only in the LocationInfo overload. For goodEnough, a LocationInfo counts only if its provider is
 * "mark", and an MtLocationInfo never counts.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.Bundle;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;
import com.meituan.android.common.locate.reporter.StrategyConfig;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * 刷新策略
 * 接受的位置来自启动之后的缓存
 */
@Deprecated
public class Refresh extends BaseLocationStrategy {

    /**
     * 实例创建时间
     */
    private long createTime;

    public Refresh() {
        super(LocationLoaderFactory.LoadStrategy.refresh);
        createTime = SystemClock.elapsedRealtime();
    }

    /**
     * 创建Refresh时间
     */
    private long getCreateTime() {
        // Clamped at zero. Example: createTime 20000 and initial time 5000 give a cutoff of 15000;
        // an initial time above 20000 gives 0.
        return Math.max(0, createTime - StrategyConfig.getRefreshInitialTime());
    }

    @Override
    public boolean adopt(LocationInfo info) {
        LogUtils.d("Refresh isCachedLocation : " + info.isCachedLocation);
        LogUtils.d("Refresh locationGotTime : " + info.locationGotTime +
                " createTime : " + getCreateTime()
                + " InitialTime:" + StrategyConfig.getRefreshInitialTime());

        // 离线位置不采用
        if (info.location != null) {
            Bundle bundle = info.location.getExtras();
            if (bundle != null && bundle.getString("from") != null
                    && bundle.getString("from").startsWith("offline")) {
                return false;
            }
        }

        // A non-cached result passes at once. A cached one needs a locationGotTime strictly after
        // the cutoff, so a cache got at exactly 15000 is rejected.
        return !info.isCachedLocation || info.locationGotTime > getCreateTime();
    }

    @Override
    public boolean adopt(MtLocationInfo info) {
        LogUtils.d("Refresh isCacheMtLocation : " + info.isCachedLocation);
        LogUtils.d("Refresh locationGotTime : " + info.locationGotTime +
                " createTime : " + getCreateTime()
                + " InitialTime:" + StrategyConfig.getRefreshInitialTime());
        // Same rule as above, but with no offline check, so an offline MtLocationInfo can still be
        // adopted.
        return !info.isCachedLocation || info.locationGotTime > getCreateTime();
    }

    @Override
    public boolean goodEnough(LocationInfo info) {
        return "mark".equals(info.location.getProvider());
    }

    @Override
    public boolean goodEnough(MtLocationInfo info) {
        // Always false, so an MtLocationInfo never ends the search through this strategy.
        return false;
    }

    @Override
    public String getName() {
        return "Refresh";
    }
}
