/*
 * Builds the pull-to-refresh loading icon settings from an app update config. fromUpdateConfig
 * tries the page-level entry first and then the global config, and both go through fromJson.
 * fromJson reads the mtCustomPullLoadingIcon object and yields null unless that object has a
 * non-empty src. A null result from fromUpdateConfig means no custom icon applies to the page.
 */
package com.meituan.msc.modules.page.pullicon;

import android.text.TextUtils;

import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.modules.update.AppUpdateConfig;

import org.json.JSONObject;

/**
 * 下拉刷新loading图标配置
 */
public class PullLoadingIconConfig {

    public String src;
    public JSONObject size;
    /**
     * width and height stay 0 when the icon JSON has no size object or leaves out either key,
     * because optInt defaults to 0.
     */
    public int width;
    public int height;

    public static PullLoadingIconConfig fromUpdateConfig(String pagePath, AppUpdateConfig config) {
        if (config == null) {
            return null;
        }
        JSONObject global = config.getGlobalConfig();
        JSONObject conditions = config.getPageConfigs();
        // With neither a global nor a page-level object there is nothing to read, so no icon
        // config is produced.
        if (global == null && conditions == null) {
            return null;
        }
        // 优先使用页面级配置，其次使用全局配置
        if (conditions != null) {
            // The page entry is looked up under PathUtils.getPagePath(pagePath). It wins only if it
            // yields a usable icon; otherwise the global config is tried.
            PullLoadingIconConfig testConfig = fromJson(conditions.optJSONObject(PathUtils.getPagePath(pagePath)));
            if (testConfig != null) {
                return testConfig;
            }
        }
        if (global != null) {
            return fromJson(global);
        }
        return null;
    }

    private static PullLoadingIconConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject iconJson = jsonObject.optJSONObject("mtCustomPullLoadingIcon");
        if (iconJson == null) {
            return null;
        }
        PullLoadingIconConfig iconConfig = new PullLoadingIconConfig();
        iconConfig.src = iconJson.optString("src");
        // An icon entry without src counts as absent, so a page entry that only sets a size still
        // falls back to the global config.
        if (TextUtils.isEmpty(iconConfig.src)) {
            return null;
        }
        // The parsed size object is kept as is; its width and height are copied out only when it
        // exists.
        iconConfig.size = iconJson.optJSONObject("size");
        if (iconConfig.size != null) {
            iconConfig.width = iconConfig.size.optInt("width");
            iconConfig.height = iconConfig.size.optInt("height");
        }
        return iconConfig;
    }

    @Override
    public String toString() {
        return "PullLoadingIconConfig, src:" + src + ", width:" + width + ", height:" + height;
    }
}
