/*
 * Eager singleton that gives LocationModel a new MtLocationProvider on each call; the context is
 * passed on, but that constructor does not use it.
 */
package com.meituan.banma.starfire.location;

import android.content.Context;

public class LocationProviderFactory {

    private static final LocationProviderFactory INSTANCE = new LocationProviderFactory();

    public static LocationProviderFactory getInstance() {
        return INSTANCE;
    }

    public LocationProvider createProvider(Context context) {
        return new MtLocationProvider(context);
    }
}
