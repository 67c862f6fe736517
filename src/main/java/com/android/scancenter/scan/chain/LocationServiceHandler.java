/*
 * Stops the chain with onStart(false) and a GpsRequiredException when DeviceStateUtils reports
 * location as disabled; otherwise it passes on to the next handler.
 */
package com.android.scancenter.scan.chain;

import com.android.scancenter.scan.exception.GpsRequiredException;
import com.android.scancenter.scan.util.DeviceStateUtils;

/**
 * <p>
 * 判断 定位服务 是否打开<br>
 */
public class LocationServiceHandler implements ScanChainHandler {

    @Override
    public boolean handle(ChainContext context) {
        if (!DeviceStateUtils.isLocationEnabled(context.getContext())) {
            context.getCallback().onStart(false);
            context.getCallback().onFailed(new GpsRequiredException());
            return false;
        }
        return context.proceed();
    }
}
