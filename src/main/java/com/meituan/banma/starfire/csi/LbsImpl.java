/*
 * Serves CSI location requests from one provider, created on the first locate, and every fix it
 * reports goes through onFix. getLocation queues its callback in pending and starts a locate; the
 * next fix answers the whole queue, so concurrent requests share one fix or one error. A
 * successful fix also replaces cache, which getLocation and getLocationCache read, and it is
 * posted as an event only while updating is set; startLocationUpdate sets that flag and
 * stopLocationUpdate clears it and removes the repeating tick.
 */
package com.meituan.banma.starfire.csi;

import android.support.annotation.Nullable;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.CsiLocation;
import com.meituan.banma.csi.service.basic.ILbs;
import com.meituan.banma.starfire.location.LocationHelper;
import com.meituan.banma.starfire.location.LocationInfo;
import com.meituan.banma.starfire.location.LocationListener;
import com.meituan.banma.starfire.location.LocationProvider;
import com.meituan.banma.starfire.location.LocationProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * ILbs over the app's location provider: getLocation answers with the next fix (or the cached one
 * when it is younger than highAccuracyExpireTime ms and no new one is forced); between
 * startLocationUpdate and stopLocationUpdate each fix goes out as the CSI event onLocationChange.
 */
public class LbsImpl implements ILbs {
    private static final long UPDATE_INTERVAL_MS = 5000;
    private final List<CsiCallback<CsiLocation>> pending = new ArrayList<>();
    private LocationProvider provider;
    private boolean updating;
    /**
     * Stamped with the device time when the fix arrives; null until the first success, and kept as
     * it is when a later fix fails.
     */
    private CsiLocation cache;

    /**
     * The provider gives one fix a start: like the app's map updater, a locate runs every 5 s.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            locate();
            TaskRunner.getInstance().postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    @Override
    public void startLocationUpdate() {
        // The flag keeps a second start from beginning a second repeating chain of ticks.
        if (!updating) {
            updating = true;
            tick.run();
        }
    }

    @Override
    public void stopLocationUpdate() {
        updating = false;
        // A locate already running still delivers its fix, but no event follows it once updating
        // is false.
        TaskRunner.getInstance().removeCallbacks(tick);
    }

    @Override
    public void getLocation(int highAccuracyExpireTime, String token, boolean forceRequest, CsiCallback<CsiLocation> callback) {
        // E.g. with highAccuracyExpireTime 3000, a cached fix 2000 ms old is answered at once and
        // one 4000 ms old starts a new locate; a value of 0 or less skips the cache unless the
        // clock has gone back.
        if (!forceRequest && cache != null && System.currentTimeMillis() - cache.timestamp < highAccuracyExpireTime) {
            callback.onSuccess(cache);
            return;
        }
        if (!LocationHelper.checkLocationPermission()) {
            callback.onError(new CsiException(-1, "定位权限未开启"));
            return;
        }
        // The callback is queued before locate starts, so the fix finds it in pending however soon
        // it arrives.
        pending.add(callback);
        locate();
    }

    @Nullable
    @Override
    public CsiLocation getLocationCache() {
        return cache;
    }

    private void locate() {
        if (provider == null) {
            provider = LocationProviderFactory.getInstance().createProvider(CsiContexts.context());
            provider.setListener(new LocationListener() {
                @Override
                public void onLocationChanged(LocationInfo location) {
                    onFix(location);
                }
            });
        }
        provider.startLocating();
    }

    private void onFix(LocationInfo info) {
        // Copying and clearing first means a callback that calls getLocation again is queued for
        // the next fix and is not answered a second time by this one.
        List<CsiCallback<CsiLocation>> callbacks = new ArrayList<>(pending);
        pending.clear();
        if (info == null || info.getStatusCode() != 0) {
            // A null fix is reported as -1; otherwise the provider's own nonzero status code and
            // message are passed on.
            CsiException error = new CsiException(info == null ? -1 : info.getStatusCode(),
                    info == null ? "定位失败" : info.getStatusMessage());
            for (CsiCallback<CsiLocation> callback : callbacks) {
                callback.onError(error);
            }
        } else {
            CsiLocation location = new CsiLocation();
            location.latitude = info.getLatitude();
            location.longitude = info.getLongitude();
            location.provider = info.getProvider();
            location.address = info.getAddress();
            location.city = info.getCity();
            location.adcode = info.getAdcode();
            location.bearing = info.getBearing();
            location.timestamp = System.currentTimeMillis();
            cache = location;
            for (CsiCallback<CsiLocation> callback : callbacks) {
                callback.onSuccess(location);
            }
            if (updating) {
                Csi.postEvent(EVENT_ON_LOCATION_CHANGE, JsonUtil.getGson().toJson(location));
            }
        }
    }
}
