/*
 * Holds the bridge report rates that come from the Horn config key used below. init registers a
 * callback for remote updates and then feeds the cached copy to the same callback, so the values
 * are filled before any update arrives. The getters return whatever was last parsed.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.utils.ExceptionUtils;
import com.meituan.android.mrn.utils.LogUtils;

public class BridgeReportConfig {
    //单独配置的bridge上报占比
    private static volatile JsonObject singleBridgeRate;
    //公共bridge上报占比
    private static volatile float commonBridgeRate;
    public static void init() {
        HornCallback callback = new HornCallback() {
            @Override
            public void onChanged(boolean success, String config) {
                if(success && !TextUtils.isEmpty(config)) {
                    try {
                        LogUtils.log("", config);
                        JsonParser parser = new JsonParser();
                        JsonElement json = parser.parse(config);

                        // A key is applied only when it is present, so a config without it keeps
                        // the previous value. A root that is not a JSON object, or a field of the
                        // wrong type, throws and is logged below.
                        if(json.getAsJsonObject().has("singleBridgeRate")) {
                            singleBridgeRate = json.getAsJsonObject().get("singleBridgeRate").getAsJsonObject();
                        }


                        if (json.getAsJsonObject().has("commonBridgeRate")) {
                            commonBridgeRate = json.getAsJsonObject().get("commonBridgeRate").getAsFloat();
                        }

                    } catch (Throwable e) {
                        ExceptionUtils.logException("", e);
                        e.printStackTrace();
                    }
                }
            }
        };
        // The callback is registered before the cache is read, so a remote change is handled even
        // if the cache is empty.
        Horn.register("mrn_bridge_report_config_android_common", callback);
        String localConfig = Horn.accessCache("mrn_bridge_report_config_android_common");
        if(!TextUtils.isEmpty(localConfig)) {
            LogUtils.log("", localConfig);
            callback.onChanged(true,localConfig);
        } else {
            LogUtils.log("", "local config is null");
        }
    }
    public static JsonObject getSingleBridgeRateConfig() {
        return singleBridgeRate;
    }

    public static float getCommonBridgeRate() {
        return commonBridgeRate;
    }
}
