package com.meituan.android.yoda;

import org.json.JSONObject;

/**
 * Business UI settings of a verification (seen under its shortened name): the error screen
 * texts and jump URLs, and the page title.
 */
public class e_2 {
    private JSONObject errorUiInfo = new JSONObject();
    private String title = "";
    private int theme;

    public static e_2 a() {
        return new e_2();
    }

    public e_2 a(JSONObject errorUiInfo) {
        if (errorUiInfo != null) {
            this.errorUiInfo = errorUiInfo;
        }
        return this;
    }

    public e_2 a(int theme) {
        this.theme = theme;
        return this;
    }

    public e_2 a(String title) {
        this.title = title == null ? "" : title;
        return this;
    }

    public JSONObject getErrorUiInfo() {
        return errorUiInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getTheme() {
        return theme;
    }
}
