package com.meituan.android.yoda;

import org.json.JSONObject;

/**
 * Business UI settings of a verification, registered through YodaConfirm.registerBusinessUIConfig:
 * the theme of the pages, the error screen texts and jump URLs (the UI config), the page title and
 * the shade mode of the face step.
 */
public class YodaRequestBuilder {
    private JSONObject uiConfig = new JSONObject();
    private String title = "";
    private int themeResId;
    private int faceShadeMode = -1;

    public static YodaRequestBuilder create() {
        return new YodaRequestBuilder();
    }

    public YodaRequestBuilder setUiConfig(JSONObject uiConfig) {
        if (uiConfig != null) {
            this.uiConfig = uiConfig;
        }
        return this;
    }

    public YodaRequestBuilder setThemeResId(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public YodaRequestBuilder setTitle(String title) {
        this.title = title == null ? "" : title;
        return this;
    }

    public YodaRequestBuilder setFaceShadeMode(int faceShadeMode) {
        this.faceShadeMode = faceShadeMode;
        return this;
    }

    public JSONObject getUiConfig() {
        return uiConfig;
    }

    public String getTitle() {
        return title;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public int getFaceShadeMode() {
        return faceShadeMode;
    }
}
