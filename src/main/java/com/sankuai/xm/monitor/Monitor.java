/*
 * Sends monitoring events through Babel.log: the static report passes a type and map straight on,
 * while the shared instance turns a MonitorRecord into a map logged under the event type
 * xm_request.
 */
package com.sankuai.xm.monitor;

import com.meituan.android.common.babel.Babel;
import com.sankuai.xm.monitor.record.MonitorRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the IM SDK to the monitoring log: named events with their values and the timings of
 * requests.
 */
public class Monitor {
    private static final Monitor INSTANCE = new Monitor();

    public static Monitor getInstance() {
        return INSTANCE;
    }

    public static void report(String type, Map<String, Object> data) {
        // A null map is replaced by an empty one, and the second argument is always empty here.
        Babel.log(type, "", data == null ? new HashMap<String, Object>() : data);
    }

    public void report(MonitorRecord record) {
        if (record == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("url", record.url);
        data.put("code", record.code);
        data.put("requestSize", record.requestSize);
        data.put("responseSize", record.responseSize);
        data.put("time", record.time);
        data.put("extra", record.extra);
        data.put("tunnel", record.tunnel);
        // The url is both the entry "url" and the second argument of the log call.
        Babel.log("xm_request", record.url, data);
    }
}
