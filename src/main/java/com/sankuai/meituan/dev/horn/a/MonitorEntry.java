/*
 * Holds one Horn config fetch event for display: time, key, status, source, environment, code, URL
 * and params. All of these are set at construction, and there are no setters. The source is turned
 * into a display label once and kept in sourceLabel.
 */
package com.sankuai.meituan.dev.horn.a;

import android.text.TextUtils;

import java.util.HashMap;

public class MonitorEntry {
    private String time;
    private String key;
    private String status;
    private String source;
    private String sourceLabel;
    private String environment;
    private int code;
    private String url;
    /**
     * Extra key-value details; MonitorRecorder passes an empty map.
     */
    private HashMap<String, String> params;

    public MonitorEntry(String time, String key, String status, String source, String environment, int code, String url, HashMap<String, String> params) {
        this.time = time;
        this.key = key;
        this.status = status;
        this.source = source;
        this.environment = environment;
        this.code = code;
        this.url = url;
        this.params = params;
        this.sourceLabel = translateSource(source);
    }

    /**
     * Maps known source codes to labels, for example "batch_poll" becomes 轮询(批量). A null or empty
     * source gives an empty string, and unknown codes pass through as they are.
     */
    private String translateSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        if (source.equals("batch_poll")) {
            return "轮询(批量)";
        } else if (source.equals("poll")) {
            return "轮询";
        } else if (source.equals("batch_coldstartup")) {
            return "冷启（批量）";
        } else if (source.equals("coldstartup")) {
            return "冷启";
        } else if (source.equals("push")) {
            return "push";
        } else if (source.equals("sharkpush")) {
            return "sharkpush";
        } else {
            return source;
        }
    }

    public String getKey() {
        return key;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getSource() {
        return source;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getSourceLabel() {
        return sourceLabel;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
