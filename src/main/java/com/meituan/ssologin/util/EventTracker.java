package com.meituan.ssologin.util;

import android.content.Context;

import com.meituan.ssologin.entity.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the SSO SDK, written to the SSO log with the common parameters.
 */
public class EventTracker {

    public static Map<String, Object> createCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("sdk_version", AppInfo.getInstance().getVersion());
        params.put("device_id", AppInfo.getInstance().getDeviceId());
        params.put("host_app_id", AppInfo.getInstance().getHostAppId());
        return params;
    }

    public static void trackEvent(Context context, String eventId, Map params) {
        SsoUtils.log("EventTracker", eventId + " " + params);
    }
}
