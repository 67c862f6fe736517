/*
 * Holds the bundle storage management settings that come from the Horn config key used below. init
 * registers a callback and then applies the cached config through it at once. The callback
 * overwrites only the fields whose keys are present. The getters put defaults and floors on top of
 * the raw values.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.utils.ExceptionUtils;
import com.meituan.android.mrn.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BundleManageConfig {
    //整体缓存策略开启开关
    private static volatile boolean shouldManageStorage;

    private static volatile boolean shouldReportManage;

    private static volatile List<String> blockList;

    private static volatile long timeInterval;

    private static volatile long storageThreshold;

    public static void init() {
        HornCallback callback = new HornCallback() {
            @Override
            public void onChanged(boolean success, String config) {
                // The keys are parsed in order inside one try, so if a later key fails, the fields
                // set before it keep their new values.
                if(success && !TextUtils.isEmpty(config)) {
                    try {
                        LogUtils.log("", config);
                        JsonParser parser = new JsonParser();
                        JsonElement json = parser.parse(config);

                        if(json.getAsJsonObject().has("block_list")) {
                            JsonElement jsonElement = json.getAsJsonObject().get("block_list");
                            blockList = new Gson().fromJson(jsonElement, new TypeToken<List<String>>(){}.getType());
                        }

                        if(json.getAsJsonObject().has("time_interval")) {
                            timeInterval = json.getAsJsonObject().get("time_interval").getAsLong();
                        }

                        if(json.getAsJsonObject().has("storage_threshold")) {
                            storageThreshold = json.getAsJsonObject().get("storage_threshold").getAsLong();
                        }
                        if(json.getAsJsonObject().has("should_manage_storage")) {
                            shouldManageStorage = json.getAsJsonObject().get("should_manage_storage").getAsBoolean();
                        }
                        if(json.getAsJsonObject().has("should_report_manage")) {
                            shouldReportManage = json.getAsJsonObject().get("should_report_manage").getAsBoolean();
                        }
                    } catch (Throwable e) {
                        ExceptionUtils.logException("", e);
                    }
                }
            }
        };

        Horn.register("mrn_bundle_manage_config_android_common", callback);

        String localConfig = Horn.accessCache("mrn_bundle_manage_config_android_common");
        if(!TextUtils.isEmpty(localConfig)) {
            LogUtils.log("", localConfig);
            callback.onChanged(true,localConfig);
        } else {
            LogUtils.log("", "local config is null");
        }
    }

    public static List<String> getBlockList() {
        // A missing block list becomes an empty list, which is stored and reused, so callers never
        // get null.
        if(blockList == null) {
            blockList = new ArrayList<>();
        }
        return blockList;
    }


    /***
     *
     * @return time interval default 7
     */
    public static long getTimeInterval () {
        // An unset or non-positive interval reads as 7.
        if(timeInterval <= 0) {
            return 7;
        }
        return timeInterval;
    }

    /**
     *
     * @return storage threshold, at least 120
     */
    public static long getStorageThreshold() {
        // The threshold never goes below 120. For example, 100 reads as 120 and 500 reads as 500.
        // An unset value of 0 also gives 120.
        if(storageThreshold <= 120) {
            return 120;
        }
        return storageThreshold;
    }

    /**
     *
     * @return shoud manage default false
     */
    public static boolean shouldManageStorage() {
        return shouldManageStorage;
    }

    /**
     *
     * @return should report default false
     */
    public static boolean shouldReportManage() {
        return shouldReportManage;
    }
}
