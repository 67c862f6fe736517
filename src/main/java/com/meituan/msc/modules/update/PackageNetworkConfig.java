/*
 * Turns a JSON object of per-key network settings into a map of PackageNetworkConfig entries, and
 * decides whether one entry permits a download on the current connection. The value "all" allows
 * any network, and every other value requires wifi.
 */
package com.meituan.msc.modules.update;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageNetworkConfig {

    /**
     * The default "wifi" means a config without an explicit network value limits downloads to
     * wifi.
     */
    public String network = "wifi";
    /**
     * Stays null when the JSON had no "packages" array or an empty one.
     */
    public ArrayList<String> packages;

    /**
     * Null inputs give false. The match on "all" is exact and case-sensitive, so "All" or "4g"
     * both fall through to the wifi check.
     */
    public static boolean isDownloadAllowed(Context context, PackageNetworkConfig packageNetworkConfig) {
        if (context == null || packageNetworkConfig == null) {
            return false;
        }
        if (TextUtils.equals("all", packageNetworkConfig.network)) {
            return true;
        }
        // 其余情况仅在 wifi 下允许
        return NetworkUtils.isWifi(context);
    }

    /**
     * A null input gives an empty map. Keys whose value is not a JSON object are skipped and never
     * appear in the result.
     */
    public static HashMap<String, PackageNetworkConfig> parseNetworkConfig(JSONObject networkSettings) {
        HashMap<String, PackageNetworkConfig> result = new HashMap<>();
        if (networkSettings != null) {
            Iterator<String> it = networkSettings.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject value = networkSettings.optJSONObject(key);
                if (value != null) {
                    PackageNetworkConfig child = new PackageNetworkConfig();
                    child.network = value.optString("network", "wifi");
                    final JSONArray packages = value.optJSONArray("packages");
                    // Entries that come out as empty strings are dropped, so an array of only
                    // empty strings yields an empty list rather than null.
                    if (packages != null && packages.length() > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0, len = packages.length(); i < len; i++) {
                            String packageName = packages.optString(i);
                            if (!TextUtils.isEmpty(packageName)) {
                                list.add(packageName);
                            }
                        }
                        child.packages = list;
                    }
                    result.put(key, child);
                }
            }
        }
        return result;
    }
}
