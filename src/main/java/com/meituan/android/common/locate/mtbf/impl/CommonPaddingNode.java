package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.BasePaddingNode;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields every crash upload carries: the platform, the kind of report and when it was sent.
 */
public class CommonPaddingNode extends BasePaddingNode<JSONObject> {

    @Override
    public void proceed(JSONObject adaptedPlug) {
        try {
            adaptedPlug.put("platform", "android");
            adaptedPlug.put("category", "locate_sdk_crash");
            adaptedPlug.put("reportTime", ClockProxy.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.log(CommonPaddingNode.class, e);
        }
    }
}
