/*
 * Forwards perf log lines to Logan as JSON strings: "message" holds the class or event name and
 * "val" the text or event extra, and the four-argument form adds the message as "extra". Each
 * write uses log type 52 with the level as its only tag, e.g. ("W", "Foo", "bar") gives
 * {"message":"Foo","val":"bar"} tagged W.
 */
package com.meituan.metrics.horn;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.common.metricx.utils.PerfLogger;
import com.meituan.metrics.MetricsManager;

public class LoganPerfLogCallback implements PerfLogger.IPerfLoggerCallback {

    @Override
    public void println(String level, String klass, String msg) {

        Gson gson = new Gson();

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("message", klass);
        jsonObj.addProperty("val", msg);

        com.dianping.networklog.Logan.w(gson.toJson(jsonObj), 52, new String[]{level});

    }

    @Override
    public void println(String level, String eventName, String eventExtra, String msg) {

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("message", eventName);
        jsonObj.addProperty("val", eventExtra);
        jsonObj.addProperty("extra", msg);

        com.dianping.networklog.Logan.w(new Gson().toJson(jsonObj), 52, new String[]{level});
    }

    @Override
    public boolean enable() {
        // Whether lines are written at all follows the metrics config's perf-log switch.
        return MetricsManager.getInstance().getConfig().isPerfLogEnabled();
    }

}
