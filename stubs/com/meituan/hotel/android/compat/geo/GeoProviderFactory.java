package com.meituan.hotel.android.compat.geo;

import android.content.Context;

import com.meituan.hotel.android.compat.bean.City;

/**
 * City service stand-in (outside code). The city service can't run here, so the default provider
 * knows no city: both city ids are -1 and no city has details.
 */
public class GeoProviderFactory {
    private static final GeoProvider NO_CITY = new GeoProvider() {
        @Override
        public long getLocationCityId() {
            return -1;
        }

        @Override
        public long getSelectedCityId() {
            return -1;
        }

        @Override
        public City getCity(long cityId) {
            return null;
        }
    };

    public static GeoProvider getProvider(Context context) {
        return NO_CITY;
    }
}
