/*
 * Keeps the current city id and name in static fields backed by DataBoard under two fixed keys, so
 * reads fall back to the stored value and writes persist only when the value changes; saveCity
 * sets both in one call.
 */
package com.meituan.banma.starfire.location;

import android.text.TextUtils;

import com.meituan.banma.databoard.DataBoard;

public class CityCache {

    private static String cityId;
    private static String cityName;

    /**
     * A null or empty cached id triggers a DataBoard read with an empty-string default, so an
     * empty stored value is read again on every call.
     */
    public static String getCityId() {
        if (TextUtils.isEmpty(cityId)) {
            cityId = DataBoard.getInstance().getString("key_location_city_id", "");
        }
        return cityId;
    }

    public static void setCityId(String cityId) {
        if (!TextUtils.equals(cityId, CityCache.cityId)) {
            DataBoard.getInstance().putQuietly("key_location_city_id", cityId);
        }
        CityCache.cityId = cityId;
    }

    public static String getCityName() {
        if (TextUtils.isEmpty(cityName)) {
            cityName = DataBoard.getInstance().getString("key_location_city_name", "");
        }
        return cityName;
    }

    public static void setCityName(String cityName) {
        if (!TextUtils.equals(cityName, CityCache.cityName)) {
            DataBoard.getInstance().putQuietly("key_location_city_name", cityName);
        }
        CityCache.cityName = cityName;
    }

    public static void saveCity(String cityId, String cityName) {
        setCityId(cityId);
        setCityName(cityName);
    }
}
