package com.meituan.metrics.model;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One measurement the metrics library reports: its type name, value and page, its tags, and the
 * report fields each kind of measurement writes itself (appendTo). type is the report class:
 * ReportLimiter handles only type 2.
 */
public abstract class BaseMetric {
    public int type;
    protected Map<String, Object> tags;

    public Map<String, Object> getTags() {
        return tags;
    }

    public abstract String getType();

    public abstract double getValue();

    public abstract String getPageName();

    protected abstract void appendTo(JSONObject json) throws JSONException;

    /** The report fields of this measurement. */
    public JSONObject toReportJson() throws JSONException {
        JSONObject json = new JSONObject();
        appendTo(json);
        return json;
    }

    /** A measurement without a type name cannot be filed, so it is not reported. */
    public boolean isValid() {
        return !TextUtils.isEmpty(getType());
    }
}
