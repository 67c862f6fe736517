/*
 * Checks the event type and bid, copies the optional valLab object into a map and picks the
 * channel. It then writes a click or view keyed by the current activity's page info and answers
 * with an empty success.
 */
package com.meituan.android.mrn.module.jshandler;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.utils.AppUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * MRN.lxTrack: writes the page's analytics event, a click ("type" "mc") or a view ("mv"), with its
 * bid, cid and valLab to the channel "category" (the default channel when none); the parameter
 * names are chosen here.
 */
public class StatisticsJsHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.lxTrack";

    @Override
    public void exec() {
        JSONObject params = getParamJSONObject();
        String type = params == null ? null : params.optString("type");
        // Because && binds tighter than ||, this fails when type is neither "mc" nor "mv", or when
        // bid is empty. For example, "mc" with bid "" fails. With null params, type is null and
        // the first half already fails, so params is never dereferenced.
        if (!"mc".equals(type) && !"mv".equals(type) || TextUtils.isEmpty(params.optString("bid"))) {
            jsCallbackErrorMsg("StatisticsJsHandler: type mc or mv and bid are needed");
            return;
        }
        // Stays null when valLab is absent, so the event is written with no labels.
        Map<String, Object> valLab = null;
        JSONObject lab = params.optJSONObject("valLab");
        if (lab != null) {
            valLab = new HashMap<>();
            for (Iterator<String> keys = lab.keys(); keys.hasNext(); ) {
                String key = keys.next();
                valLab.put(key, lab.opt(key));
            }
        }
        String category = params.optString("category");
        Channel channel = TextUtils.isEmpty(category) ? Statistics.getChannel() : Statistics.getChannel(category);
        String pageKey = AppUtil.generatePageInfoKey(getCurrentActivity());
        // An empty or missing cid goes to the channel as null, not as an empty string.
        String cid = TextUtils.isEmpty(params.optString("cid")) ? null : params.optString("cid");
        if ("mc".equals(type)) {
            channel.writeModelClick(pageKey, params.optString("bid"), valLab, cid);
        } else {
            channel.writeModelView(pageKey, params.optString("bid"), valLab, cid);
        }
        jsCallback();
    }
}
