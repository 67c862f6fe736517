/*
 * Lets the chain go on only when ACCESS_FINE_LOCATION is held, as DeviceStateUtils.hasPermission
 * decides; otherwise it reports onStart(false) and a LocationPermissionException and returns
 * false.
 */
package com.android.scancenter.scan.chain;

import android.Manifest;

import com.android.scancenter.scan.exception.LocationPermissionException;
import com.android.scancenter.scan.util.DeviceStateUtils;

/**
 * 校验定位权限<br>
 */
public class LocationPermissionHandler implements ScanChainHandler {
    @Override
    public boolean handle(ChainContext context) {
        if (DeviceStateUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                context.getContext())) {
            return context.proceed();
        } else {
            context.getCallback().onStart(false);
            context.getCallback().onFailed(new LocationPermissionException());
            return false;
        }
    }
}
