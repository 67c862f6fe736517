package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationMode;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Defaults of the load strategies: every result is taken, none is good enough to stop at, a
 * cached result counts for cacheValid ms (markValid for a marked one), GPS at most every
 * gpsTimeGap ms or gpsDistanceGap m.
 */
public abstract class BaseLocationStrategy implements LocationStrategy {

    protected final LocationLoaderFactory.LoadStrategy strategy;
    protected long cacheValid = 2 * 60 * 1000;
    protected long markValid = 30 * 1000;
    protected long locationTimeout = 30 * 1000;
    protected long deliverInterval = 1000;
    protected long gpsFixFirstWait = 0;
    protected long gpsTimeGap = 1000;
    protected float gpsDistanceGap = 0;
    protected String businessId = "";
    protected String locationPurpose = "";
    protected String locationMode = LocationMode.Hight_Accuracy;
    public boolean isNeedGps = true;
    public boolean isGearsResultNeedBearingForce;
    public boolean isPreventShakingForce;

    protected BaseLocationStrategy(LocationLoaderFactory.LoadStrategy strategy) {
        this.strategy = strategy;
    }

    public LocationLoaderFactory.LoadStrategy getStrategy() {
        return strategy;
    }

    public String getBusinessId() {
        return businessId;
    }

    @Override
    public boolean adopt(LocationInfo info) {
        return true;
    }

    @Override
    public boolean adopt(MtLocationInfo info) {
        return true;
    }

    @Override
    public boolean goodEnough(LocationInfo info) {
        return false;
    }

    @Override
    public boolean goodEnough(MtLocationInfo info) {
        return false;
    }

    @Override
    public long getLocationTimeout() {
        return locationTimeout;
    }

    @Override
    public long getDeliverInterval() {
        return deliverInterval;
    }

    @Override
    public long getGpsFixFirstWait() {
        return gpsFixFirstWait;
    }

    @Override
    public long getGpsTimeGap() {
        return gpsTimeGap;
    }

    @Override
    public float getGpsDistanceGap() {
        return gpsDistanceGap;
    }

    @Override
    public String getLocationPurpose() {
        return locationPurpose;
    }

    @Override
    public String getLocationMode() {
        return locationMode;
    }

    /**
     * The loader config's GPS interval ("gpsMinTime", ms) and distance ("gpsMinDistance", m) take
     * the place of the strategy's; a value that is not a number is ignored.
     */
    public void applyConfig(LoadConfig config) {
        if (config == null) {
            return;
        }
        try {
            String minTime = config.get("gpsMinTime");
            if (minTime != null) {
                gpsTimeGap = Long.parseLong(minTime);
            }
        } catch (NumberFormatException e) {
            LogUtils.log(getClass(), e);
        }
        try {
            String minDistance = config.get("gpsMinDistance");
            if (minDistance != null) {
                gpsDistanceGap = Float.parseFloat(minDistance);
            }
        } catch (NumberFormatException e) {
            LogUtils.log(getClass(), e);
        }
    }
}
