package com.sankuai.meituan.android.knb.multiprocess;

import com.dianping.titans.utils.StorageUtils;
import com.sankuai.meituan.android.knb.s;

import org.json.JSONObject;

/**
 * KNB storage shared by the app's processes; used only when multi-process mode is on.
 * {@code query({storeKey, type})} reads a value (type 0).
 */
public class MultiProcessStorage {

    public static boolean isEnabled() {
        return ProcessFlag.isEnabled();
    }

    public static String query(JSONObject params) {
        if (params == null || s.c() == null) {
            return null;
        }
        if (params.optInt("type", 0) != 0) {
            return null;
        }
        return StorageUtils.getString(s.c(), params.optString("storeKey"));
    }
}
