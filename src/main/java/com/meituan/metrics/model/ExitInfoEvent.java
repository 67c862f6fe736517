package com.meituan.metrics.model;

import android.app.ApplicationExitInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How the previous process of this app ended, as the system recorded it: the exit reason is the
 * value; its importance, status, memory, description and time, and the url of its uploaded trace
 * (ANR and native crash), go into the report fields.
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public class ExitInfoEvent extends BaseMetric {

    private final ApplicationExitInfo info;
    private final String traceUrl;

    public ExitInfoEvent(ApplicationExitInfo info, String traceUrl) {
        this.info = info;
        this.traceUrl = traceUrl;
        this.type = 2;
    }

    @Override
    public String getType() {
        return "mobile.exit.info";
    }

    @Override
    public double getValue() {
        return info.getReason();
    }

    @Override
    public String getPageName() {
        return info.getProcessName();
    }

    @Override
    protected void appendTo(JSONObject json) throws JSONException {
        json.put("reason", info.getReason());
        json.put("importance", info.getImportance());
        json.put("status", info.getStatus());
        json.put("pss", info.getPss());
        json.put("rss", info.getRss());
        json.put("timestamp", info.getTimestamp());
        json.put("description", info.getDescription() == null ? "" : info.getDescription());
        if (traceUrl != null) {
            json.put("traceUrl", traceUrl);
        }
    }
}
