/*
 * Builds the JSON report sent under the "met-horn-log" category. buildLogItem makes one entry per
 * config with its name, cached version and eTag. The buildTotalJsonContent overloads then put one
 * or many entries into a "logs" array next to an "env" object describing network, app, device,
 * process and launch context, and serialize the result. JSON failures are swallowed, with stack
 * traces printed only in debug mode, so callers get a partial object or "" instead of an
 * exception.
 */
package com.meituan.android.common.horn;

import android.content.Context;
import android.os.Build;

import com.sankuai.common.utils.NetWorkUtils;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class RequestUtils {

    private static final String REPORT_CATEGORY = "met-horn-log";

    /**
     * All puts share one try, so a throw partway through skips the remaining keys and returns the
     * partly filled object.
     */
    private static JSONObject buildEnvItem(Context context, String launchSource, boolean isFromMemory) {

        JSONObject envObj = new JSONObject();
        try {
            envObj.put("networkType", getNetWork(context));
            // uuid stays null when config or its uuidService is absent; org.json's put with a null
            // value removes the key, so "uuid" is then simply missing.
            String uuid = null;
            if (InnerHorn.config != null && InnerHorn.config.uuidService() != null) {
                uuid = InnerHorn.config.uuidService().loadUUIDFromSelfCache(context);
            }
            envObj.put("uuid", uuid);
            envObj.put("packageName", HornUtils.getPackageName(context));
            envObj.put("appVersion", HornUtils.getVersionName(context));
            envObj.put("sdkVersion", HornUtils.getSdkVersion());
            envObj.put("deviceType", Build.MODEL);
            envObj.put("processName", ProcessUtils.getCurrentProcessName(context));
            envObj.put("os", "android");
            envObj.put("foreground", HornMonitor.isActivityRunning);
            envObj.put("source", launchSource);
            envObj.put("isMerge", isFromMemory);
            // isProd is the inverse of the debug flag, so a debug build reports false.
            envObj.put("isProd", !InnerHorn.isDebug);

        } catch (Throwable throwable) {
            if (InnerHorn.isDebug) {
                throwable.printStackTrace();
            }
        }
        return envObj;
    }

    static JSONObject buildLogItem(Context context,
                                   HornCacheCenter hornCacheCenter,
                                   String configName, String eTag) {

        JSONObject configObj = new JSONObject();
        try {
            configObj.put("configName", configName);
            // The version comes from hornCacheCenter; a null cache center throws here, which is
            // caught, leaving only configName in the entry.
            configObj.put("configVersion", hornCacheCenter.obtainVersion(configName));
            configObj.put("eTag", eTag);
        } catch (Throwable throwable) {
            if (InnerHorn.isDebug) {
                throwable.printStackTrace();
            }
        }

        return configObj;
    }

    static String buildTotalJsonContent(Context context, JSONArray jsonArray, String launchSource, boolean isFromMemory) {
        // A null array returns "" at once, without building the env object.
        if (jsonArray == null) {
            return "";
        }

        return innerBuildTotalJsonContent(context, jsonArray, launchSource, isFromMemory);
    }

    static String buildTotalJsonContent(Context context, JSONObject jsonObj, String launchSource, boolean isFromMemory) {
        if (jsonObj == null) {
            return "";
        }

        // Wraps the single entry in a one-element array so both overloads share the same payload
        // shape.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObj);

        return innerBuildTotalJsonContent(context, jsonArray, launchSource, isFromMemory);
    }

    private static String innerBuildTotalJsonContent(Context context, JSONArray jsonArray, String launchSource, boolean isFromMemory) {

        JSONObject totalJsonObj = new JSONObject();
        try {
            totalJsonObj.put("category", REPORT_CATEGORY);
            JSONObject envObj = buildEnvItem(context, launchSource, isFromMemory);
            totalJsonObj.put("env", envObj);
            totalJsonObj.put("logs", jsonArray);
            return totalJsonObj.toString();
        } catch (Throwable throwable) {
            if (InnerHorn.isDebug) {
                throwable.printStackTrace();
            }
        }

        // Reached only when building or serializing the payload threw.
        return "";
    }

    /**
     * Maps NetWorkUtils codes to labels, e.g. 4 gives "4G", 0 gives "WIFI", -1 gives the
     * no-network label, and any other code gives "Unknown".
     */
    static String getNetWork(Context context) {
        int type = NetWorkUtils.getNetworkType(context);
        switch (type) {
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            case 0:
                return "WIFI";
            case -1:
                return "无网络";
            default:
                return "Unknown";
        }
    }

    static String getLogItemConfigName(JSONObject jsonLogItem) {

        // getString throws when "configName" is absent, and a null item throws too; both are
        // caught and yield "".
        try {
            String name = jsonLogItem.getString("configName");
            return name;
        } catch (Exception localException) {
            return "";
        }
    }
}
