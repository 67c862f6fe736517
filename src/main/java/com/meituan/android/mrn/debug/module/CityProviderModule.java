/*
 * Answers JS with city data from the geo provider that MRNGeoConfig returns for the application
 * context. It resolves the located and selected city IDs as strings and one city's fields as a
 * map. Any Throwable rejects the promise and prints its stack trace.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.config.MRNGeoConfig;
import com.meituan.hotel.android.compat.bean.City;

public class CityProviderModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNCityProviderModule";

    public CityProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getLocationCityID(Promise promise) {
        try {
            // The ID is resolved as a string, so id 10 becomes "10" and ids past 2^53 stay exact
            // in JS.
            promise.resolve(String.valueOf(MRNGeoConfig.getGeoProvider(getReactApplicationContext()).getLocationCityId()));
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getSelectedCityID(Promise promise) {
        try {
            promise.resolve(String.valueOf(MRNGeoConfig.getGeoProvider(getReactApplicationContext()).getSelectedCityId()));
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }

    @ReactMethod
    public void getCity(String cityID, Promise promise) {
        try {
            // The id arrives as a string and is parsed with Long.parseLong, so a null or
            // non-numeric id throws NumberFormatException and rejects. A null city also rejects,
            // once its fields are read below.
            City city = MRNGeoConfig.getGeoProvider(getReactApplicationContext()).getCity(Long.parseLong(cityID));
            WritableMap map = Arguments.createMap();
            map.putString("id", String.valueOf(city.id));
            map.putString("name", city.name);
            map.putDouble("lat", city.lat);
            map.putDouble("lng", city.lng);
            map.putString("pinyin", city.pinyin);
            map.putBoolean("isForeign", city.isForeign);
            promise.resolve(map);
        } catch (Throwable t) {
            promise.reject(t);
            t.printStackTrace();
        }
    }
}
