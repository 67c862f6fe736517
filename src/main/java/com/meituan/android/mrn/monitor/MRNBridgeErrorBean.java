/*
 * Holds one bridge error report and turns it into a JSON string. The report carries the current
 * bundle's name, component and version, read from BundleInfoUtils.
 */
package com.meituan.android.mrn.monitor;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.mrn.utils.BundleInfoUtils;

@Keep
public class MRNBridgeErrorBean {

    public String errorMsg;
    public String pageParam;
    public String subTag;
    public boolean isKnb;

    public MRNBridgeErrorBean(String errorMsg, String subTag, boolean isKnb, String pageParam) {
        this.errorMsg = errorMsg;
        this.isKnb = isKnb;
        // isKnb has to be assigned first because formatSubTag picks its prefix from it. A null or
        // empty subTag becomes an empty last segment, so the tag ends in a dot.
        this.subTag = formatSubTag(subTag);
        this.pageParam = pageParam;
    }

    private String formatSubTag(String subTag) {
        if (TextUtils.isEmpty(subTag)) {
            subTag = "";
        }
        return String.format("%s.%s.%s", isKnb ? "MrnKnbBridgeError" : "MrnBridgeError",
                BundleInfoUtils.getBundleName(), subTag);
    }

    /**
     * Bundle name, component and version are read when this is called. The bundle name inside
     * subTag was read in the constructor, so the two can differ.
     */
    public String getErrorLog() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("errorMsg", errorMsg);
        jsonObject.addProperty("bundle_name", BundleInfoUtils.getBundleName());
        jsonObject.addProperty("component_name", BundleInfoUtils.getComponentName());
        jsonObject.addProperty("bundle_version", BundleInfoUtils.getBundleVersion());
        jsonObject.addProperty("subTag", subTag);
        jsonObject.addProperty("param", pageParam);
        return jsonObject.toString();

    }
}
