/*
 * Default strategy that decides whether a location result is used (adopt) and whether it ends the
 * search (goodEnough). Offline results are rejected. Cached results expire after a time limit:
 * markValid for the "mark" provider and cacheValid for any other provider. Fresh, non-offline
 * results are always adopted. Instant, Newest and UseCache extend it and reuse or override these
 * checks.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.Bundle;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;

/**
 * 普通策略
 */
public class Normal extends BaseLocationStrategy {

    public Normal() {
        super(LocationLoaderFactory.LoadStrategy.normal);
    }

    public Normal(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
    }

    /**
     * 是否使用该结果
     *
     * @param info 位置信息
     * @return 是否使用位置信息
     */
    @Override
    public boolean adopt(LocationInfo info) {
        long curTime = 0;

        // 离线位置不采用
        if (info.location != null) {
            Bundle bundle = info.location.getExtras();
            // Matches by prefix, so any "from" value starting with "offline" is rejected. The
            // MtLocationInfo overload below checks for the exact value instead.
            if (bundle != null && bundle.getString("from") != null
                    && bundle.getString("from").startsWith("offline")) {
                return false;
            }
        }
        if (info.isCachedLocation) {
            // Cached "mark" locations are measured against markValid rather than cacheValid, so
            // the two kinds can stay valid for different lengths of time.
            if (info.location != null && "mark".equals(info.location.getProvider())) {
                curTime = SystemClock.elapsedRealtime();
                // Age is now minus locationGotTime on the elapsed-realtime clock. Example: got at
                // 5000 and checked at 8000 gives an age of 3000, which is rejected if markValid is
                // 3000 or less.
                if ((curTime - info.locationGotTime) >= markValid) {
                    return false;
                }
            } else {
                // 如果cache location，那么就需要判断是否满足adopt条件
                curTime = SystemClock.elapsedRealtime();
                if ((curTime - info.locationGotTime) >= cacheValid) {
                    return false;
                }
            }
        }

        // Reached by non-cached, non-offline results and by cached ones still inside their limit.
        return true;
    }

    /**
     * 是否使用该结果
     *
     * @param info 位置信息
     * @return 是否使用位置信息
     */
    @Override
    public boolean adopt(MtLocationInfo info) {
        long curTime = 0;

        // 离线位置不采用
        if (info.location != null) {
            Bundle bundle = info.location.getExtras();
            // Exact match only: a "from" of "offline_x" passes here although the LocationInfo
            // overload would reject it.
            if (bundle != null && "offline".equals(bundle.getString("from"))) {
                return false;
            }
        }

        if (info.isCachedLocation) {
            if (info.location != null && "mark".equals(info.location.getProvider())) {
                curTime = SystemClock.elapsedRealtime();
                if ((curTime - info.locationGotTime) >= markValid) {
                    return false;
                }
            } else {
                // 如果cache location，那么就需要判断是否满足adopt条件
                curTime = SystemClock.elapsedRealtime();
                if ((curTime - info.locationGotTime) >= cacheValid) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 是否是已经足够好的位置
     *
     * @param info 位置信息
     * @return 是否足够好
     */
    @Override
    public boolean goodEnough(LocationInfo info) {
        // Only a location from the "mark" provider counts as good enough. This reads info.location
        // without a null check, unlike adopt.
        return "mark".equals(info.location.getProvider());
    }

    /**
     * 是否是已经足够好的MT位置
     *
     * @param info 位置信息
     * @return 是否足够好
     */
    @Override
    public boolean goodEnough(MtLocationInfo info) {
        return "mark".equals(info.location.getProvider());
    }

    @Override
    public String getName() {
        return "normal";
    }

}
