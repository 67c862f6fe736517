package com.meituan.msi.location;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meituan.banma.starfire.msc.base.MscLocationLoader;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.api.location.MsiLocationLoaderCreator;
import com.meituan.msi.core.LocationOptions;

/**
 * MSI's location loader creator (ServiceLoader key msi_location_loader_creator), for the location
 * APIs called from pages other than mini-programs (MRN, KNB): each loader runs the app's own
 * locate (LocationModel) through the app's MscLocationLoader, as mini-program pages do.
 */
public class MSILocationLoader implements MsiLocationLoaderCreator {

    @NonNull
    @Override
    public LocationLoader createLocationLoader(@NonNull Activity activity, @NonNull LocationOptions options) {
        final MscLocationLoader appLoader = new MscLocationLoader();
        return new LocationLoader() {
            @Override
            public void startLocation(final LocationCallback callback, String extra) {
                appLoader.startLocation(new com.meituan.msc.modules.api.location.LocationCallback() {
                    @Override
                    public void onLocationResult(int code, MsiLocation location, String message) {
                        callback.onLocationResult(code, location, message);
                    }
                }, extra);
            }

            @Override
            public void stopLocation() {
                appLoader.stopLocation();
            }
        };
    }
}
