package com.meituan.android.mrn.module.jshandler;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRN.getBundleInfo: the installed version of the bundle "bundleName" (the one a page of it runs),
 * answered as {bundleName, version} under "data"; fails when the bundle is not installed.
 */
public class MRNInfoJsHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.getBundleInfo";

    @Override
    public void exec() {
        JSONObject params = getParamJSONObject();
        MRNBundle bundle = params == null ? null : MRNBundleManager.sharedInstance().getBundle(params.optString("bundleName"));
        if (bundle == null) {
            jsCallbackErrorMsg("MRNInfoJsHandler: bundle not installed");
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("bundleName", bundle.name);
            info.put("version", bundle.version);
            jsCallback(new JSONObject().put(DATA, info));
        } catch (JSONException e) {
            jsCallbackError(e);
        }
    }
}
