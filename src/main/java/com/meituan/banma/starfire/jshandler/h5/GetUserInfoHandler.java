/*
 * Answers the page with the device identifier from AppInfo, wrapped as {"uuid": ...} in the data
 * field of a code 0 response. It then logs the reply and reports the event with the current time
 * in seconds.
 */
package com.meituan.banma.starfire.jshandler.h5;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.jsbridge.JsBridge.ResponseCallback;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取UUID
 */
public class GetUserInfoHandler extends JsBaseHandler {

    @Override
    public void handle(String data, ResponseCallback callback) {
        String uuid = AppInfo.getDeviceIdentifier();
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        String responseJson = JsBaseHandler.buildResponse(0, "ok",  map);

        // The response is sent before logging and reporting, so neither step can delay it.
        callback.respond(responseJson);
        Logger.log("banma_tag", String.format("callback %s with data: %s", callback.getCallbackId(), responseJson));

        EventReporter.report(2000, 2003, (int) (SntpClock.currentTimeMillis() / 1000), "h5.getUserInfo", data, "");
    }

    @Override
    public String getHandlerName() {
        return "getUserInfo";
    }
}
