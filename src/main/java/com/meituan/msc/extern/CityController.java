package com.meituan.msc.extern;

/**
 * The host's currently selected city.
 */
public interface CityController {

    long getCityId();
}
