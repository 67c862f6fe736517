package com.meituan.hotel.android.compat.geo;

import com.meituan.hotel.android.compat.bean.City;

/**
 * City service stand-in (outside code): the city the device is in, the city the user picked and
 * city details.
 */
public interface GeoProvider {
    long getLocationCityId();

    long getSelectedCityId();

    City getCity(long cityId);
}
