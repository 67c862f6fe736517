/*
 * Connects the master locator to the support Loader lifecycle. The constructor maps the load
 * strategy enum to a LocationStrategy. onStartLoading pushes the GPS gaps to the locator,
 * subscribes and forces a request, and onStopLoading unsubscribes. Each fix that reaches
 * onLocationGot is filtered by that strategy, wrapped, and posted to the main looper. It is
 * delivered there only if the loader is still started.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.strategy.Instant;
import com.meituan.android.common.locate.loader.strategy.Newest;
import com.meituan.android.common.locate.loader.strategy.Normal;
import com.meituan.android.common.locate.loader.strategy.Refresh;
import com.meituan.android.common.locate.loader.strategy.Timer;
import com.meituan.android.common.locate.loader.strategy.UseCache;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Loader of MtLocation fixes: listens to the master locator while started and delivers each fix
 * its load strategy adopts on the main thread with status 0; the strategy also sets the GPS
 * interval and distance.
 */
public class MtLocationLoader extends Loader<MtLocation> implements LocationInfo.LocationInfoListener {

    private final MasterLocator masterLocator;
    private final LocationLoaderFactory.LoadStrategy strategy;
    private final LocationStrategy adopter;
    private final LoadConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MtLocationLoader(Context context, MasterLocator masterLocator, LocationLoaderFactory.LoadStrategy strategy) {
        this(context, masterLocator, strategy, null);
    }

    public MtLocationLoader(Context context, MasterLocator masterLocator, LocationLoaderFactory.LoadStrategy strategy,
                            LoadConfig config) {
        super(context);
        this.masterLocator = masterLocator;
        this.strategy = strategy;
        this.adopter = strategyOf(strategy);
        this.config = config;
    }

    /**
     * A null or unlisted enum value falls back to Normal, so every branch returns a strategy and
     * adopter is never null.
     */
    public static LocationStrategy strategyOf(LocationLoaderFactory.LoadStrategy strategy) {
        if (strategy == null) {
            return new Normal();
        }
        switch (strategy) {
            case instant:
                return new Instant();
            case newest:
                return new Newest();
            case refresh:
                return new Refresh();
            case timer:
                return new Timer();
            case useCache:
                return new UseCache();
            default:
                return new Normal();
        }
    }

    public LocationStrategy getAdopter() {
        return adopter;
    }

    @Override
    protected void onStartLoading() {
        // The strategy gives the defaults, and the config keys gpsMinTime and gpsMinDistance
        // override them. For example, gpsMinTime "5000" sets a 5000 ms gap.
        long gpsTimeGap = adopter.getGpsTimeGap();
        float gpsDistanceGap = adopter.getGpsDistanceGap();
        if (config != null) {
            // Each key is parsed in its own try. A malformed gpsMinTime such as "5s" is logged and
            // keeps the strategy value, and the distance override is still applied.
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
        // The gaps are set first, then the listener is added, then a request is forced, so the
        // forced request happens with this loader already listening.
        masterLocator.setGpsInfo(gpsTimeGap, gpsDistanceGap);
        masterLocator.addListener(this, false, true);
        masterLocator.forceRequest();
    }

    @Override
    protected void onStopLoading() {
        masterLocator.removeListener(this);
    }

    @Override
    public boolean onLocationGot(LocationInfo locationInfo) {
        // Returning false reports the fix as not taken. Null info, a null location, or a fix the
        // strategy does not adopt are all dropped.
        if (locationInfo == null || locationInfo.location == null || !adopter.adopt(locationInfo)) {
            return false;
        }
        // The fix is wrapped on the calling thread, and only delivery moves to the main looper,
        // because Loader.deliverResult must run on the main thread.
        final MtLocation location = new MtLocation(locationInfo.location, 0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loader may stop between post and run. This check keeps a late fix from being
                // delivered after onStopLoading.
                if (isStarted()) {
                    deliverResult(location);
                }
            }
        });
        // True means adopted, even if the posted delivery is later skipped because the loader
        // stopped.
        return true;
    }
}
