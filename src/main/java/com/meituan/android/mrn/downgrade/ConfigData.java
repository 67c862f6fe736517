package com.meituan.android.mrn.downgrade;

import java.util.Map;

/**
 * One page-switch rule: the page to leave ({@code activity.src}), the page to open instead
 * ({@code activity.target}) and how source parameter names map to target names. A rule with a
 * bundle name or version applies only to pages opened from that bundle (version).
 */
public class ConfigData {
    public Activity activity;
    public Map<String, String> params;
    public String biz;
    public String version;

    public static class Activity {
        public String src;
        public String target;
    }
}
