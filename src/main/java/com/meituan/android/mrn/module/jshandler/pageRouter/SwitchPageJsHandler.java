package com.meituan.android.mrn.module.jshandler.pageRouter;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.meituan.android.mrn.downgrade.MRNDownGradeModule;
import com.meituan.android.mrn.engine.ReactInstanceHolder;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.module.jshandler.MRNBaseJsHandler;
import com.meituan.android.mrn.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRN.switchPage: the page-switch check of MRNPageSwitch (MRNDownGradeModule.checkDowngrade) for a
 * web page, run on the bridge of the React page in front: "srcPath" and "srcBundleMap" as the
 * module takes them; "data" is its answer, [target path, target params, flag], or [] when the page
 * stays.
 */
public class SwitchPageJsHandler extends MRNBaseJsHandler {

    public static final String KEY = "MRN.switchPage";

    @Override
    public void exec() {
        JSONObject params = getParamJSONObject();
        ReactInstanceHolder holder = MRNInstanceManager.getInstance().getCurrentInstance();
        ReactContext context = holder == null ? null : holder.getReactInstanceManager().getCurrentReactContext();
        if (params == null || context == null || !context.hasNativeModule(MRNDownGradeModule.class)) {
            jsCallbackErrorMsg("SwitchPageJsHandler: no params or no React page runs");
            return;
        }
        try {
            WritableArray result = context.getNativeModule(MRNDownGradeModule.class).checkDowngrade(
                    params.optString("srcPath"), JsonUtils.toWritableMap(params.optJSONObject("srcBundleMap")));
            jsCallback(new JSONObject().put(DATA, new JSONArray(result.toArrayList())));
        } catch (JSONException e) {
            jsCallbackError(e);
        }
    }
}
