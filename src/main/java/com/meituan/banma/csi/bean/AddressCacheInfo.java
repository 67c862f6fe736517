/*
 * Keeps the last known address, a coordinate plus province, city, district and township, in
 * persistent storage under one key and in a static in-memory copy. getAddressCache loads the
 * stored JSON on first use and then serves the memory copy. setAddressCache writes storage first
 * and replaces the memory copy only if that write does not throw.
 */
package com.meituan.banma.csi.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.Csi;

public class AddressCacheInfo extends BaseBean {
    private static final String KEY_ADDRESS_CACHE = "KEY_ADDRESS_CACHE";
    public static final String TAG = "AddressCacheInfo";
    /**
     * Null until a load or set succeeds; once set, getAddressCache stops reading storage.
     */
    private static AddressCacheInfo sAddressCache;

    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    public String township;

    @Nullable
    public static AddressCacheInfo getAddressCache() {
        if (sAddressCache == null) {
            try {
                String json = (String) Csi.getStorage(KEY_ADDRESS_CACHE, "string");
                // An empty or missing stored string leaves the cache null, so the caller gets null
                // and the next call reads storage again.
                if (!TextUtils.isEmpty(json)) {
                    sAddressCache = JsonUtil.fromJson(json, AddressCacheInfo.class);
                }
            } catch (Exception e) {
                // Read or parse failures are logged and swallowed, and null is returned.
                Logger.log(TAG, e);
            }
        }
        return sAddressCache;
    }

    public static void setAddressCache(final AddressCacheInfo addressCache) {
        try {
            Csi.setStorage(KEY_ADDRESS_CACHE, addressCache, true);
            // Assigned after the write, so a write that throws keeps the previous in-memory value.
            sAddressCache = addressCache;
            Logger.log(TAG, "setAddressCache=" + addressCache);
        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    @Override
    public String toString() {
        return "AddressCacheInfo{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", township='" + township + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
