/*
 * Checks the page's activity and the navigation parameters, then passes them to the same-named
 * MapNavigator in the utility package and reports plain success to the page.
 */
package com.meituan.banma.starfire.jshandler.knb;

import android.app.Activity;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.banma.starfire.library.utils.DialogUtils;

import org.json.JSONObject;

/**
 * Opens a third-party map app to navigate to the destination a KNB page gives
 * (sLat, sLon, dLat, dLon, addressEnd, mode).
 */
public class MapNavigator {

    public void navigate(JSONObject config, BaseJsHandler handler) {
        Activity activity = handler.jsHost() == null ? null : handler.jsHost().h();
        if (!DialogUtils.isContextAlive(activity)) {
            handler.jsCallbackError(-100, "页面加载异常，请重新打开");
            return;
        }
        double sLat = config.optDouble("sLat", 0);
        double sLon = config.optDouble("sLon", 0);
        double dLat = config.optDouble("dLat", 0);
        double dLon = config.optDouble("dLon", 0);
        String addressEnd = config.optString("addressEnd");
        // A missing or zero mode becomes 1.
        int mode = config.optInt("mode") != 0 ? config.optInt("mode") : 1;
        // Only the destination is required, and a destination coordinate of exactly 0 counts as
        // missing; e.g. dLat 0 with dLon 116.4 fails with -101. A start of 0,0 is passed on
        // without a check.
        if (dLat == 0 || dLon == 0 || TextUtils.isEmpty(addressEnd)) {
            handler.jsCallbackError(-101, "解析请求错误");
            return;
        }
        com.meituan.banma.starfire.utility.MapNavigator.navigate(activity, sLat, sLon, dLat, dLon, addressEnd, mode);
        handler.jsCallback();
    }
}
