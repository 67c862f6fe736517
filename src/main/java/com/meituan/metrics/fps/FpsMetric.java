/*
 * Holds one scroll FPS value for a page and prepares both its tag map and its JSON body. All tag
 * building happens in the constructor, so config switches and touch history are read once, at
 * creation time. appendTo only writes the fixed fields.
 */
package com.meituan.metrics.fps;

import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.view.touch.TouchEventRecorder;
import com.meituan.metrics.model.BaseMetric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FpsMetric extends BaseMetric {
    float value;
    String pageName;
    String techStack;
    Map<String, Object> extras;

    /* 适用于RN Fps采集 */
    String pageBundle;
    String pageNickname;

    public FpsMetric(float value, String pageName, String techStack, Map<String, Object> extras) {
        this.value = value;
        this.pageName = pageName;
        this.techStack = techStack;
        this.extras = extras;
        if (tags == null) {
            tags = new HashMap<>();
        }
        // The RN tags need biz, entry_name and component_name all as strings. With biz a, entry b
        // and component c, the nickname is rn|a|b|c and the bundle is rn_a_b. If any of the three
        // is missing, both tags are still put, with null values.
        if (MetricsConfig2.getInstance().isRnFpsEnabled() && extras != null) {
            Object biz = extras.get("biz");
            Object entryName = extras.get("entry_name");
            Object componentName = extras.get("component_name");
            if (componentName instanceof String && biz instanceof String && entryName instanceof String) {
                pageNickname = "rn" + "|" + biz + "|" + entryName + "|" + componentName;
                pageBundle = "rn" + "_" + biz + "_" + entryName;
            }
            tags.put("pageNickname", pageNickname);
            tags.put("pageBundle", pageBundle);
            tags.put("gatherSource","js");
            MetricsRemoteConfigV2 remoteConfig = MetricsConfig2.getInstance().getRemoteConfigV2();
            if (remoteConfig != null && remoteConfig.scrollHitchConfig != null) {
                tags.put("$sr",remoteConfig.getScrollHitchPageSR(pageName));
            }
        }
        // Extras are merged after the RN tags, so an extras key can replace them. techStack and
        // pageName are written afterwards, so they always win over same-named extras.
        if (extras != null) {
            tags.putAll(extras);
        }
        tags.put("techStack", techStack);
        tags.put("pageName", pageName);
        if (MetricsConfig2.getInstance().isTouchInfoEnabled()){
            JSONArray touchInfo = TouchEventRecorder.getInstance().getTouchInfo();
            if (touchInfo != null && touchInfo.length() > 0) {
                tags.put("touchInfo", touchInfo);
            }
        }
    }

    @Override
    protected void appendTo(JSONObject json) throws JSONException {
        // In org.json, putting a null value removes the key, so pageBundle and pageNickname are
        // left out whenever they were not built.
        json.put("type", getType());
        json.put("value", getValue());
        json.put("pageName", pageName);
        json.put("pageBundle",pageBundle);
        json.put("techStack",techStack);
        json.put("pageNickname",pageNickname);
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String getType() {
        return "mobile.fps.scroll.avg.v2." + "n";
    }
}
