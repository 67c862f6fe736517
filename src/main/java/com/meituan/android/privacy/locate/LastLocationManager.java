package com.meituan.android.privacy.locate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msi.util.AuthUtils;

/**
 * The newest location the device already knows, for a business scene allowed to read it; no fix
 * is started.
 */
public final class LastLocationManager {

    private static final LastLocationManager INSTANCE = new LastLocationManager();

    public static LastLocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The freshest last known fix among the device's location providers; null without permission
     * or without any fix.
     */
    @Nullable
    @SuppressLint("MissingPermission")
    public MtLocation getLastKnownLocation(String sceneToken) {
        Context context = MSCEnvHelper.getContext();
        if (!AuthUtils.isLocationAuthorized(context, sceneToken)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest != null ? new MtLocation(newest, 0) : null;
    }
}
