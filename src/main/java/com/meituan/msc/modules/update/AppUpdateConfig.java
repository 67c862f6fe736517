package com.meituan.msc.modules.update;

import org.json.JSONObject;

/**
 * The page settings of a mini-program as its package's app config gives them: "window" holds the
 * settings every page shares, "page" the settings of single pages keyed by page path without a
 * leading "/" (for example "pages/index/index"), and "pages" the route settings keyed by absolute
 * path (for example "/pages/index/index").
 */
public class AppUpdateConfig {

    public final JSONObject data;
    private final JSONObject globalConfig;
    private final JSONObject pageConfigs;

    public AppUpdateConfig(JSONObject appConfig) {
        this.data = appConfig != null ? appConfig.optJSONObject("pages") : null;
        this.globalConfig = appConfig != null ? appConfig.optJSONObject("window") : null;
        this.pageConfigs = appConfig != null ? appConfig.optJSONObject("page") : null;
    }

    public JSONObject getGlobalConfig() {
        return globalConfig;
    }

    public JSONObject getPageConfigs() {
        return pageConfigs;
    }
}
