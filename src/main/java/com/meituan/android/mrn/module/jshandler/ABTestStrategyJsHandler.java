package com.meituan.android.mrn.module.jshandler;

import com.meituan.android.mrn.utils.ABStrategyResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRN.getABStrategy: the A/B test strategy of the experiment "exptCode", as
 * MRNABTestStrategyModule gives it to a React page; the answer holds it under "data", left out
 * when the experiment has none.
 */
public class ABTestStrategyJsHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.getABStrategy";

    @Override
    public void exec() {
        JSONObject params = getParamJSONObject();
        if (params == null) {
            jsCallbackErrorMsg("ABTestStrategyJsHandler: params should not null");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put(DATA, ABStrategyResolver.resolve(jsHost().getContext(), params.optString("exptCode")));
        } catch (JSONException e) {
            jsCallbackError(e);
            return;
        }
        jsCallback(result);
    }
}
