/*
 * Builds the app-info payload for a JS bridge call. The package name and version name come from
 * the host's Android context, the app id from the Titans context, and a scheme is composed from
 * the web context's service descriptor. A fixed TitansX string is added as well. Both the
 * result-returning and the object-returning entry points go through buildAppInfo, so they yield
 * identical data.
 */
package com.sankuai.titans.jsbridges.base.device;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.JsResult;
import com.sankuai.titans.protocol.services.ServiceDescriptor;
import com.sankuai.titans.protocol.utils.AppUtils;

public class GetAppInfoJsHandler extends BaseJsHandler {

    @Override
    protected boolean checkParams(Object aVoid) {
        return validate((Void) aVoid);
    }

    protected boolean validate(Void aVoid) {
        return true;
    }

    @Override
    protected JsResult executeForResult(Object aVoid) {
        return buildAppInfo((Void) aVoid);
    }

    @Override
    protected Object execute(Object ret) {
        return buildAppInfo((Void) ret);
    }

    protected JsResult buildAppInfo(Void aVoid) {
        Context context = getJsHost().getContext();
        String appId = AppUtils.getPackageName(context);
        String version = AppUtils.getVersionName(context);

        ServiceDescriptor descriptor = getJsHost().getWebContext().getServices().getDescriptor();
        final String name = descriptor.getName();
        final String description = descriptor.getDescription();
        String scheme = name;

        if (!TextUtils.isEmpty(name)) {
            // 已带查询参数时用 & 拼接，否则用 ? 拼接
            if (name.contains("?")) {
                scheme = name + "&" + description;
            } else {
                scheme = name + "?" + description;
            }
        }

        // "appid" is the Titans app id, while "package" holds the Android package name read above.
        return new JsResult.Builder<>()
                .put("appid", getJsHost().getTitansContext().getAppInfo().getAppId())
                .put("version", version)
                .put("package", appId)
                .put("TitansX", "20.5.2")
                .put("scheme", scheme).build();
    }
}
