/*
 * For each API name in the request, looks up a version string and returns a map from name to
 * version. resolveApiVersion first asks the service loader for a JS handler registered under that
 * name and uses the first one's getApiVersion. Only when no handler is found does it ask the first
 * registered KNB bridge delegate. A missing or empty version becomes "0", so every requested name
 * appears in the result.
 */
package com.sankuai.titans.jsbridges.base.knb;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.protocol.jsbridge.AbsJsHandler;
import com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.jsbridge.SyncJsHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckVersionJsHandler extends SyncJsHandler {

    private String resolveApiVersion(String api) {
        AbsJsHandler apiHandler = null;
        try {
            List<AbsJsHandler> apiHandlers = ServiceLoader.getServices(AbsJsHandler.class, api);
            if (apiHandlers != null && apiHandlers.size() > 0) {
                apiHandler = apiHandlers.get(0);
            }
        } catch (Throwable throwable) {
            getJsHost().getTitansContext().getServiceManager().getLogger()
                    .logError("CheckVersionJsHandler", "getJsHandlerApiVersion", throwable);
        }
        // A found handler's version is returned as is, even if it is empty; the delegate is
        // consulted only when no handler exists.
        if (apiHandler != null) {
            return apiHandler.getApiVersion();
        }
        List<IKnbWebBridgeDelegate> knbDelegates = ServiceLoader.getServices(IKnbWebBridgeDelegate.class, null);
        IKnbWebBridgeDelegate knbDelegate = (knbDelegates != null && knbDelegates.size() > 0)
                ? (IKnbWebBridgeDelegate) knbDelegates.get(0) : null;
        if (knbDelegate != null) {
            String delegateApiVersion = knbDelegate.getApiVersion(api);
            if (!TextUtils.isEmpty(delegateApiVersion)) {
                return delegateApiVersion;
            }
        }
        return null;
    }

    @Override
    protected boolean checkParams(Object aVoid) {
        return validate((CheckVersionParam) aVoid);
    }

    protected boolean validate(CheckVersionParam aVoid) {
        return true;
    }

    protected JsResult<CheckVersionResult> queryVersions(CheckVersionParam param) {
        JsResult.Builder builder = new JsResult.Builder();
        // A null param, a null list or an empty list yields the 521 missing-or-invalid error and
        // no data.
        if (param == null || param.apis == null || param.apis.size() == 0) {
            builder.setErrorCode(JsErrorCode.Error_521_Param_Miss_or_Invalid);
        } else {
            CheckVersionResult result = new CheckVersionResult();
            for (String api: param.apis) {
                String version = resolveApiVersion(api);
                // Duplicate names collapse into one map entry. For example, ["a","a"] with no
                // version found gives {"a":"0"}.
                result.infos.put(api, TextUtils.isEmpty(version) ? "0" : version);
            }
            builder.setData(result);
        }
        return builder.build();
    }


    @Override
    protected Object execute(Object ret) {
        return queryVersions((CheckVersionParam) ret);
    }

    public static class CheckVersionResult {
        @Expose
        @SerializedName("infos")
        public Map<String, String> infos = new HashMap<>();
    }

    public static class CheckVersionParam {
        @Expose
        @SerializedName("apis")
        public List<String> apis;
    }
}
