/*
 * Answers a JS bridge call with the current Wi-Fi connection's SSID, its BSSID under "mac" and its
 * RSSI under "strength". The values are read through the application context's WifiManager.
 * execute forwards to executeForResult, so both paths return the same result.
 */
package com.sankuai.titans.jsbridges.base.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.jsbridge.JsResult;

public class GetWifiInfoJsHandler extends BaseJsHandler {

    @Override
    protected boolean checkParams(Object aVoid) {
        return true;
    }

    @Override
    protected JsResult executeForResult(Object aVoid) {
        WifiManager wifiManager = (WifiManager) getJsHost().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        JsResult.Builder builder = new JsResult.Builder();
        JsResult jsResult = null;
        // A null connection info is reported as a not-supported error with the message "no wifi
        // connected", rather than as a result with empty fields.
        if (wifiInfo == null) {
            jsResult = builder.setError(JsErrorCode.Error_7_FuncNotSupport.getCode(), "no wifi connected").build();
        } else {
            jsResult = builder.put("ssid", wifiInfo.getSSID())
                    .put("mac", wifiInfo.getBSSID())
                    .put("strength", wifiInfo.getRssi()).build();
        }
        return jsResult;
    }

    @Override
    protected Object execute(Object ret) {
        return executeForResult(ret);
    }
}
