/*
 * Handles the "mapNavigate" bridge call. It parses start and destination coordinates, a
 * destination address and a travel mode from the JSON payload and passes them to MapNavigator.
 * Rejected or unparseable requests get an error response with code 1, and a successful launch
 * sends no response.
 */
package com.meituan.banma.starfire.jshandler.h5;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.utils.DialogUtils;
import com.meituan.banma.starfire.utility.MapNavigator;

import org.json.JSONObject;

public class MapNavigateHandler extends JsBaseHandler {
    private Activity activity;

    public MapNavigateHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String data, JsBridge.ResponseCallback responseCallback) {
        Logger.info("banma_tag", "mapNavigate. receive from js =", data);
        // If the activity is no longer alive, the call returns without reporting the event or
        // responding.
        if (!DialogUtils.isContextAlive(activity)) {
            return;
        }
        EventReporter.report(3000,
                3003, (int) (SntpClock.currentTimeMillis() / 1000),
                "h5.mapNavigate", data, "");

        try {
            JSONObject json = new JSONObject(data);
            double sLat = json.optDouble("sLat", 0);
            double sLon = json.optDouble("sLon", 0);
            double dLat = json.optDouble("dLat", 0);
            double dLon = json.optDouble("dLon", 0);
            String addressEnd = json.optString("addressEnd");
            // optInt returns 0 when "mode" is missing or not numeric, so 0 falls back to mode 1;
            // for example, {"mode":2} gives 2 and a payload with no mode key gives 1.
            int mode = 1;
            if (json.optInt("mode") != 0) {
                mode = json.optInt("mode");
            }
            // Only the destination is checked. A zero latitude or longitude, which is also the
            // default for a missing key, is rejected, and so is an empty address; the start
            // coordinates may stay 0.
            if (dLat == 0 || dLon == 0 || TextUtils.isEmpty(addressEnd)) {
                responseCallback.respond(buildResponse(1, "解析请求错误", null));
                return;
            }
            MapNavigator.navigate(activity, sLat, sLon, dLat, dLon, addressEnd, mode);
        } catch (Exception e) {
            Logger.error("banma_tag", "removeVideo, error: ", e.getLocalizedMessage());
            responseCallback.respond(buildResponse(1, "解析请求错误", null));
            e.printStackTrace();
        }
    }

    @Override
    public String getHandlerName() {
        return "mapNavigate";
    }
}
