package com.meituan.android.common.locate.provider;

import android.location.Location;

/**
 * The last fix of each kind the SDK has seen: the GPS locator keeps its latest fix here, and the
 * loaders read it (its satellite quality, its age) when they resend a cached point.
 */
public class CacheLocationInfoProvider {

    private static final CachedLocationWrapper gpsCachedLocationWrapper = new CachedLocationWrapper();

    public static CachedLocationWrapper getGpsCachedLocationWrapper() {
        return gpsCachedLocationWrapper;
    }

    public static class CachedLocationWrapper {
        public volatile Location cacheLocation;
        public volatile long cacheTime;

        public void update(Location location) {
            cacheLocation = location;
            cacheTime = System.currentTimeMillis();
        }
    }
}
