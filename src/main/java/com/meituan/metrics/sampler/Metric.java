package com.meituan.metrics.sampler;

import com.meituan.metrics.model.BaseMetric;

import java.text.DecimalFormat;

/**
 * A measurement a sampler fills over a page or a process: its report items carry their values to
 * two decimals and the sample type; the session and the number of open activities go into its
 * tags.
 */
public abstract class Metric extends BaseMetric {
    protected final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    protected int sampleType;
    public String pageKey;
    private String sessionId;
    private int activityCount;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        putTag("sessionId", sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
        putTag("activityCount", activityCount);
    }

    public int getActivityCount() {
        return activityCount;
    }

    private void putTag(String key, Object value) {
        if (tags == null) {
            tags = new java.util.HashMap<>();
        }
        tags.put(key, value);
    }
}
