/*
 * Resolves six location keys into coordinates for prefetch parameters, fetching them on demand.
 * The plain location keys prefer a fresh fix from the location loader and fall back to the last
 * known location. The actual_location and last_location keys each use one source only. Once a
 * source's query has completed, its result, or its absence, is cached in the fields and flags, and
 * later keys reuse it. Getting a fresh fix blocks the caller for up to 30 seconds.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.LastLocationManager;
import com.meituan.msc.common.utils.PerfTrace;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.prefetch.ParamResolver;
import com.meituan.msc.modules.api.location.LocationCallback;
import com.meituan.msc.modules.api.location.LocationLoader;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.core.LocationOptions;
import com.meituan.msi.util.AuthUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationValueProvider extends ParamResolver {
    /**
     * The only keys canResolve accepts; getLocationValue maps each one to a getter.
     */
    private static String[] locationKeys = new String[]{
            "location.longitude",
            "location.latitude",
            "actual_location.longitude",
            "actual_location.latitude",
            "last_location.longitude",
            "last_location.latitude"
    };

    /**
     * Used when the constructor receives a null config.
     */
    private DataPrefetchConfig.LocationConfig config = new DataPrefetchConfig.LocationConfig();

    private MsiLocation lastLocation;

    private MsiLocation actualLocation;

    /**
     * These flags mark a completed query so that it is not repeated; volatile makes their writes
     * visible to other calling threads.
     */
    private volatile boolean lastLocationRequested = false;

    private volatile boolean actualLocationRequested = false;

    private MSCEngine engine;


    @Override
    public Object getValue(String key) {
        return getLocationValue(key);
    }

    public LocationValueProvider(DataPrefetchConfig.LocationConfig config, MSCEngine engine) {
        if (config != null) {
            this.config = config;
        }
        this.engine = engine;
    }

    @Override
    public boolean canResolve(String key) {
        for (String locationKey : locationKeys) {
            if (TextUtils.equals(locationKey, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an unknown key or when the chosen source has no coordinates.
     */
    public Double getLocationValue(String key) {
        if (TextUtils.equals(key, "location.longitude")) {
            return getLongitude();
        } else if (TextUtils.equals(key, "location.latitude")) {
            return getLatitude();
        } else if (TextUtils.equals(key, "actual_location.longitude")) {
            return getActualLongitude();
        } else if (TextUtils.equals(key, "actual_location.latitude")) {
            return getActualLatitude();
        } else if (TextUtils.equals(key, "last_location.longitude")) {
            return getLastLongitude();
        } else if (TextUtils.equals(key, "last_location.latitude")) {
            return getLastLatitude();
        }
        return null;
    }

    /**
     * For example, if the fresh fix is denied or times out, actualLocation stays null and the
     * cached last known longitude is returned instead.
     */
    private Double getLongitude() {
        requestActualLocation();
        if (actualLocation == null) {
            requestLastLocation();
            return lastLocation != null ? lastLocation.longitude : null;
        } else {
            return actualLocation.longitude;
        }
    }

    private Double getLatitude() {
        requestActualLocation();
        if (actualLocation == null) {
            requestLastLocation();
            return lastLocation != null ? lastLocation.latitude : null;
        } else {
            return actualLocation.latitude;
        }
    }


    private Double getLastLongitude() {
        requestLastLocation();
        return lastLocation != null ? lastLocation.longitude : null;
    }

    private Double getLastLatitude() {
        requestLastLocation();
        return lastLocation != null ? lastLocation.latitude : null;
    }

    private Double getActualLongitude() {
        requestActualLocation();
        return actualLocation != null ? actualLocation.longitude : null;
    }


    private Double getActualLatitude() {
        requestActualLocation();
        return actualLocation != null ? actualLocation.latitude : null;
    }

    /**
     * The early returns below leave actualLocationRequested false, so a later key tries the fresh
     * fix again.
     */
    private void requestActualLocation() {
        if (actualLocationRequested) {
            return;
        }
        // The permission is checked for the configured scene token before the loader is created.
        if (!AuthUtils.isLocationAuthorized(MSCEnvHelper.getContext(), config.sceneToken)) {
            MSCLogger.d("MSCDynamicDataPrefetch", "auth denied before request location");
            return;
        }
        String type = config.type;
        // An empty type falls back to "wgs84" coordinates.
        if (TextUtils.isEmpty(type)) {
            type = "wgs84";
        }
        LocationOptions options = new LocationOptions();
        options.sceneId = config.sceneToken;
        options.launchMode = LocationOptions.LaunchMode.normal;
        if (engine == null) {
            return;
        }
        Activity activity = engine.getActivityHolder().getActivity();
        final LocationLoader loader = MSCEnvHelper.getILocationLoaderProvider().createLocationLoader(activity, options);
        if (loader == null) {
            MSCLogger.d("MSCDynamicDataPrefetch", "location failed, locationLoader is null");
            return;
        }
        // 调用默认的定位
        PerfTrace.begin("DataPrefetchGetActualLocation");
        // The latch turns the asynchronous callback into a blocking wait for this thread.
        CountDownLatch latch = new CountDownLatch(1);
        MSCLogger.d("MSCDynamicDataPrefetch", "startLocation type: " + type + " sceneToken: " + options.sceneId);
        loader.startLocation(new LocationCallback() {
            @Override
            public void onLocationResult(int code, MsiLocation loc, String msg) {
                PerfTrace.end("DataPrefetchGetActualLocation");
                loader.stopLocation();
                // Code 0 means success; other codes only log, noting whether permission was
                // revoked during the request.
                if (code == 0) {
                    if (loc != null) {
                        actualLocation = loc;
                    }
                } else {
                    if (!AuthUtils.isLocationAuthorized(MSCEnvHelper.getContext(), config.sceneToken)) {
                        MSCLogger.d("MSCDynamicDataPrefetch", "auth denied after request location");
                    } else {
                        MSCLogger.d("MSCDynamicDataPrefetch", msg);
                    }
                }
                // The latch is counted down in every branch, so the waiting thread is released on
                // failure too.
                latch.countDown();
            }
        }, type);

        try {
            // A timeout is not detected here; actualLocation simply stays null unless the callback
            // arrives in time.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt is logged and swallowed, and the flag below is still set.
            e.printStackTrace();
            MSCLogger.d("MSCDynamicDataPrefetch", "getLocation timeout");
            PerfTrace.end("DataPrefetchGetActualLocation");
        }
        // The flag is set even after a timeout, so a slow fix is never requested again.
        actualLocationRequested = true;
    }

    private void requestLastLocation() {
        if (lastLocationRequested) {
            return;
        }

        PerfTrace.begin("DataPrefetchGetLastLocation");
        // The cached last known position is read without waiting; only longitude and latitude are
        // copied into the MsiLocation.
        MtLocation location = LastLocationManager.getInstance().getLastKnownLocation(config.sceneToken);
        if (location != null) {
            lastLocation = new MsiLocation();
            lastLocation.longitude = location.getLongitude();
            lastLocation.latitude = location.getLatitude();
        }
        lastLocationRequested = true;
        PerfTrace.end("DataPrefetchGetLastLocation");
    }


}
