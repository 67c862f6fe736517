/*
 * Wraps an AMapLocationClient as a LocationProvider. The constructor configures the client and
 * wires it to an inner forwarder, and start and stop go straight to the client. Each fix is
 * wrapped in an AmapLocationResult and handed to the last listener set. After destroy the client
 * is null, so start or stop would then throw a NullPointerException.
 */
package com.meituan.banma.starfire.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AmapLocationProvider implements LocationProvider {

    private LocationListener listener;

    private AMapLocationClient client;

    AmapLocationProvider(Context context) {
        // Configures a one-shot, high-accuracy request with address lookup and active Wi-Fi
        // scanning, and mock locations refused.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);

        client = new AMapLocationClient(context);
        client.setLocationOption(option);
        client.setLocationListener(new LocationForwarder());
    }

    @Override
    public int startLocation() {
        client.startLocation();
        // This always returns 0; failures reach the listener only through the result's error code.
        return 0;
    }

    @Override
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void stopLocation() {
        client.stopLocation();
    }

    @Override
    public void destroy() {
        client.onDestroy();
        client = null;
        listener = null;
    }

    private class LocationForwarder implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            AmapLocationResult result = new AmapLocationResult(aMapLocation);
            // A result that arrives while no listener is set is dropped.
            if (listener != null) {
                listener.onLocationChanged(result);
            }

        }
    }
}
