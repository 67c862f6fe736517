/*
 * A response metric filled in two steps. The constructor fixes the start time, page and source,
 * and duration is assigned later by whoever measures the response. Until then duration stays -1
 * and isValid rejects the metric. The reported value is the duration, and appendTo adds the stack,
 * kind, source and activity class name.
 */
package com.meituan.metrics.laggy.respond.model;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.metrics.model.BaseMetric;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One measured response: when it started (uptime millis), how long it took, on which page, by
 * which tech stack (native, mrn or the MSC business) and of which kind (native or js).
 */
public class ResponseData extends BaseMetric {

    public final long startTime;
    /**
     * -1 means not yet measured. Since isValid only needs a value of at least 0, a response
     * measured at 0 ms still counts.
     */
    public long duration = -1;
    public final String pageName;
    public final String techStack;
    public final String gatherSource;
    public final String responseType;
    public String pageBundle;
    public String pageNickname;
    public boolean mscResponse;
    public Map<String, Object> extras;
    private final String activityName;

    public ResponseData(long startTime, String pageName, String techStack, Activity activity, Object pageOwner,
                        String gatherSource, String responseType) {
        this.startTime = startTime;
        this.pageName = pageName;
        this.techStack = techStack;
        this.gatherSource = gatherSource;
        this.responseType = responseType;
        // Only the class name is kept, not the activity itself. A null activity gives a null name.
        this.activityName = activity == null ? null : activity.getClass().getName();
        // Report class 2, the class that ReportLimiter handles.
        this.type = 2;
    }

    @Override
    public String getType() {
        return "metricx.response.duration";
    }

    @Override
    public double getValue() {
        return duration;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public boolean isValid() {
        // Both checks are needed: a negative duration or an empty page name makes the metric
        // invalid. This override does not call the base check, which only tests the type name;
        // getType here always returns a fixed non-empty name.
        return duration >= 0 && !TextUtils.isEmpty(pageName);
    }

    @Override
    protected void appendTo(JSONObject json) throws JSONException {
        json.put("techStack", techStack);
        json.put("responseType", responseType);
        json.put("gatherSource", gatherSource);
        json.put("activity", activityName);
    }

    @Override
    public String toString() {
        return "ResponseData{" + responseType + " " + techStack + " " + pageName + " " + duration + "ms}";
    }
}
