/*
 * Process-wide singleton that runs one locate at a time. startLocate checks permission, obtains a
 * provider from LocationProviderFactory, attaches the listener and starts it, while the volatile
 * locating flag blocks overlapping starts. The flag is set here and cleared only through
 * setLocating, so a caller has to reset it before another locate can begin. stopLocate releases
 * and resets whichever provider was created last.
 */
package com.meituan.banma.starfire.location;

import android.support.annotation.Nullable;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.library.log.Logger;

public class LocationModel {

    private LocationProvider provider;
    // 是否正在定位,避免多次定位
    private volatile boolean locating = false;

    public static LocationModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final LocationModel INSTANCE = new LocationModel();
    }

    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    public void startLocate(@Nullable LocationListener locationListener) {
        if (!LocationHelper.checkLocationPermission()) {
            Logger.info("LocationModel", "无定位权限，不开始定位");
            return;
        }

        if (locating) {
            return;
        }

        // A new provider replaces the field on every call made while no locate is in progress.
        provider = LocationProviderFactory.getInstance()
                .createProvider(MainApplication.getInstance());

        // A null listener skips the start, leaving locating false and the new provider unused.
        if (locationListener != null  && provider != null && !locating) {
            Logger.info("LocationModel", "开始定位");
            provider.setListener(locationListener);
            locating = true;
            provider.startLocating();
        }
    }

    public void stopLocate() {
        if(provider !=null){
            Logger.info("LocationModel", "停止定位");
            provider.release();
            provider.reset();
        }
    }
}
