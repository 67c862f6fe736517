package com.meituan.android.mrn.module.jshandler;

import android.net.Uri;

import com.meituan.android.mrn.engine.BundlePreloader;
import com.meituan.android.mrn.router.ComponentInfo;

import org.json.JSONObject;

/**
 * MRN.preLoadByPageURL: starts the bundle of the MRN page "url" (mrn_biz, mrn_entry) ahead of the
 * page, as MRNPreLoadModule.preLoadByBundleName does by bundle name for a React page.
 */
public class MRNDeepPreLoadJsHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.preLoadByPageURL";

    @Override
    public void exec() {
        JSONObject params = getParamJSONObject();
        if (params == null) {
            jsCallbackErrorMsg("MRNDeepPreLoadJsHandler: params should not null");
            return;
        }
        ComponentInfo page = ComponentInfo.fromUri(Uri.parse(params.optString("url")));
        if (page == null) {
            jsCallbackErrorMsg("MRNDeepPreLoadJsHandler: url is not a MRN page");
            return;
        }
        BundlePreloader.preload(jsHost().getContext(), page.getBundleName());
        jsCallback();
    }
}
