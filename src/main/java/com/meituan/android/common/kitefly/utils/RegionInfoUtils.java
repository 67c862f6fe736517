/*
 * Looks up region values (city id, region, host URL) from the PageConfig service by key. Each
 * public getter passes its fixed key to one private lookup, which returns an empty string when the
 * service cannot be fetched or is null.
 */
package com.meituan.android.common.kitefly.utils;

import android.util.Log;

import com.meituan.android.region.info.PageConfig;
import com.meituan.android.region.info.provider.PageConfigProvider;

/**
 * 获取cityId接口
 */
public final class RegionInfoUtils {

    private static final String KEY_REGION_HOST = "Babel.url";
    private static final String KEY_CITY_ID = "cityId";
    private static final String KEY_REGION = "region";

    /**
     * Starts from an empty string, so a failed getService call and a null service both yield ""
     * rather than null; otherwise the service's getValue result is returned unchanged.
     */
    private static String getRegionInfo(String key) {
        String result = "";
        PageConfig pageConfig;
        try {
            pageConfig = PageConfigProvider.getService();
        } catch (Exception e) {
            Log.d("TestRIU", "Babel regionInfoService get error" + e.getMessage());
            return result;
        }
        if (pageConfig != null) {
            result = pageConfig.getValue(key);
            Log.d("TestRIU", "Babel : key - " + key + "; value - " + result);
        } else {
            Log.d("TestRIU", "Babel regionInfoService is null");
        }
        return result;
    }

    public static String getCityId() {
        return getRegionInfo(KEY_CITY_ID);
    }

    public static String getRegion() {
        return getRegionInfo(KEY_REGION);
    }

    public static String getRegionHost() {
        return getRegionInfo(KEY_REGION_HOST);
    }
}
