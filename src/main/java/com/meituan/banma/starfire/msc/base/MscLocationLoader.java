/*
 * Serves MSC's location requests from the rider app's LocationModel. startLocation starts a locate
 * and turns each LocationInfo the model reports into a callback result. stopLocation stops
 * locating and clears the model's locating flag.
 */
package com.meituan.banma.starfire.msc.base;

import com.meituan.banma.starfire.location.LocationInfo;
import com.meituan.banma.starfire.location.LocationListener;
import com.meituan.banma.starfire.location.LocationModel;
import com.meituan.msc.modules.api.location.LocationCallback;
import com.meituan.msc.modules.api.location.LocationLoader;
import com.meituan.msi.api.location.MsiLocation;

/**
 * 小程序的定位：交给骑手端自己的定位（LocationModel），结果转成小程序的位置。
 */
public class MscLocationLoader implements LocationLoader {

    @Override
    public void startLocation(final LocationCallback callback, String type) {
        LocationModel.getInstance().startLocate(new LocationListener() {
            @Override
            public void onLocationChanged(LocationInfo location) {
                // A null location is reported as code -1 with no result. A non-zero status code is
                // passed through as it is, with the location's status message.
                if (location == null) {
                    callback.onLocationResult(-1, null, "no location");
                    return;
                }
                if (location.getStatusCode() != 0) {
                    callback.onLocationResult(location.getStatusCode(), null, location.getStatusMessage());
                    return;
                }
                MsiLocation result = new MsiLocation();
                result.latitude = location.getLatitude();
                result.longitude = location.getLongitude();
                result.provider = location.getProvider();
                // Both timestamps are set to the device clock at the moment the fix is converted.
                result.mtTimestamp = System.currentTimeMillis();
                result.mtGotTimestamp = result.mtTimestamp;
                callback.onLocationResult(0, result, location.getStatusMessage());
            }
        });
    }

    @Override
    public void stopLocation() {
        LocationModel.getInstance().stopLocate();
        LocationModel.getInstance().setLocating(false);
    }
}
