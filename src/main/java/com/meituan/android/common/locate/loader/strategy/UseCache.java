/*
 * Variant of Normal that keeps its adopt rules (offline rejection and cache expiry). goodEnough
 * also accepts any cached location, in addition to "mark" ones.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;

/**
 * 缓存位置也视为足够好的位置
 */
@Deprecated
public class UseCache extends Normal {

    public UseCache() {
        super(LocationLoaderFactory.LoadStrategy.useCache);
    }

    @Override
    public String getName() {
        return "UseCache";
    }

    @Override
    public boolean goodEnough(LocationInfo info) {
        // The base check runs first and reads info.location, so a cached result still needs a
        // non-null location to reach the isCachedLocation test.
        return super.goodEnough(info) || info.isCachedLocation;
    }

    @Override
    public boolean goodEnough(MtLocationInfo info) {
        return super.goodEnough(info) || info.isCachedLocation;
    }
}
