/*
 * Exposes location fingerprint APIs in two forms each: asynchronous, with the result sent through
 * apiContext, and synchronous, with the result returned, both using one shared builder. The plain
 * variant returns the raw fingerprint JSON string unchanged in data. It also adds a capped beacon
 * array and details of the first connected Wi-Fi entry, both parsed from that string. The
 * encrypted variant returns either the cached fingerprint or the gzip one, depending on isCache.
 * The JSON helpers log parse errors and fall back to empty results instead of throwing.
 */
package com.meituan.msi.location.api;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.log.MsiLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFingerprintApi implements IMsiApi {
    @MsiApiMethod(name = "mtGetLocationFingerprint", request = LocationFingerprintParam.class, response = LocationFingerprintResult.class)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void getLocationFingerprint(LocationFingerprintParam param, ApiContext apiContext) {
        apiContext.sendSuccess(buildFingerprintResult(param));
    }

    @MsiApiMethod(name = "mtGetLocationFingerprintSync", request = LocationFingerprintParam.class, response = LocationFingerprintResult.class)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public LocationFingerprintResult getLocationFingerprintSync(LocationFingerprintParam param, ApiContext apiContext) {
        return buildFingerprintResult(param);
    }

    private LocationFingerprintResult buildFingerprintResult(LocationFingerprintParam param) {
        LocationFingerprintResult result = new LocationFingerprintResult();
        String data = LocationUtils.getLocationFingerprint(-1);
        result.data = data;
        // For empty or null data, only data is set; beacons and wifiInfo stay null.
        if (TextUtils.isEmpty(data)) {
            return result;
        }

        // param is read only past this point, so it must be non-null whenever fingerprint data is
        // present.
        String beacons = filterBleBeacons(data, param.maxBeaconCount);
        result.beacons = beacons;

        Map<String, String> filterWifiParams = filterWifiParams(data);
        LocationFingerprintResult.WifiInfo wifiInfo = new LocationFingerprintResult.WifiInfo();
        // Absent or empty values leave the matching WifiInfo field at its default; a value is
        // parsed only when present.
        String wifiStrength = filterWifiParams.get("wifi-strength");
        if (!TextUtils.isEmpty(wifiStrength)) {
            wifiInfo.wifiStrength = Integer.parseInt(wifiStrength);
        }
        // wifi-cur is the position of the connected entry in the wifi_towers array, e.g. "2" for
        // the third entry.
        String wifiCur = filterWifiParams.get("wifi-cur");
        if (!TextUtils.isEmpty(wifiCur)) {
            wifiInfo.wifiCur = Integer.parseInt(wifiCur);
        }
        // Both stay null when no connected Wi-Fi entry was found.
        wifiInfo.wifiMac = filterWifiParams.get("wifi-mac");
        wifiInfo.wifiName = filterWifiParams.get("wifi-name");

        result.wifiInfo = wifiInfo;
        return result;
    }

    @MsiApiMethod(name = "getLocationEncryptedFingerprint", request = LocationEncryptedFingerprintParam.class, response = LocationEncryptedFingerprintResponse.class)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void getLocationEncryptedFingerprint(LocationEncryptedFingerprintParam param, ApiContext apiContext) {
        apiContext.sendSuccess(buildEncryptedFingerprint(param.isCache));
    }

    @MsiApiMethod(name = "getLocationEncryptedFingerprintSync", request = LocationEncryptedFingerprintParam.class, response = LocationEncryptedFingerprintResponse.class)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public LocationEncryptedFingerprintResponse getLocationEncryptedFingerprintSync(LocationEncryptedFingerprintParam param, ApiContext apiContext) {
        return buildEncryptedFingerprint(param.isCache);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private LocationEncryptedFingerprintResponse buildEncryptedFingerprint(boolean cache) {
        LocationEncryptedFingerprintResponse response = new LocationEncryptedFingerprintResponse();
        // isCache chooses between the two LocationUtils sources; the string is returned as is,
        // without decoding.
        String encodeFingerprint = cache ? LocationUtils.getLocationFingerprintCache() : LocationUtils.getLocationFingerprintWithGzip();
        response.data = encodeFingerprint;
        return response;
    }

    /**
     * 处理扫描结果中的beacons数据，maxBeaconCount 为 -1 时不限制数量
     */
    public String filterBleBeacons(String data, int maxBeaconCount) {
        try {
            JSONObject res = new JSONObject(data);
            JSONArray beaconsJSON = res.optJSONArray("beacons");
            if (beaconsJSON == null) {
                return "[]";
            }

            // For example, a limit of 3 with 5 beacons keeps the first 3, and -1 keeps all 5. A
            // limit of 0 or any other negative value gives length <= 0, which returns "[]".
            int length = maxBeaconCount == -1 ? beaconsJSON.length() : Math.min(maxBeaconCount, beaconsJSON.length());
            if (length <= 0) {
                return "[]";
            }

            JSONArray filterBeaconsJSONArray = new JSONArray();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws if an element is not an object; the catch below then
                // discards the whole list and returns "[]".
                filterBeaconsJSONArray.put(beaconsJSON.getJSONObject(i));
            }
            // The filtered beacons are returned as serialized JSON text, not as a JSONArray.
            return filterBeaconsJSONArray.toString();
        } catch (Exception e) {
            MsiLogger.log("mtGetLocationFingerprint filterBleRes exception: " + e.getMessage());
        }
        return "[]";
    }

    /**
     * 处理扫描结果中的wifi数据
     */
    private Map<String, String> filterWifiParams(String data) {
        Map<String, String> wifiMap = new HashMap<>();
        try {
            JSONObject res = new JSONObject(data);
            JSONArray wifiTowersJSON = res.optJSONArray("wifi_towers");
            if (wifiTowersJSON == null) {
                return wifiMap;
            }
            // Only the first entry with connected=true is used; the break stops the scan there.
            for (int i = 0; i < wifiTowersJSON.length(); i++) {
                JSONObject wifiJSON = wifiTowersJSON.optJSONObject(i);
                // 已连接的wifi
                if (wifiJSON != null && wifiJSON.optBoolean("connected")) {
                    String ssid = wifiJSON.optString("ssid");
                    String bssid = wifiJSON.optString("bssid");
                    // optString returns "" for a missing rssi, which the caller treats as absent.
                    String rssi = wifiJSON.optString("rssi");
                    wifiMap.put("wifi-cur", String.valueOf(i));
                    wifiMap.put("wifi-name", ssid);
                    wifiMap.put("wifi-mac", bssid);
                    wifiMap.put("wifi-strength", rssi);
                    break;
                }
            }
        } catch (Exception e) {
            MsiLogger.log("mtGetLocationFingerprint filterWifiParams exception: " + e.getMessage());
        }
        // Returns an empty map when wifi_towers is missing, no entry is connected, or parsing
        // fails.
        return wifiMap;
    }
}
