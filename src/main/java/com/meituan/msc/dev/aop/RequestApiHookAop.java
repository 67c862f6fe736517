/*
 * Hooks request initialization so that the DevToolsAgent's client is added to the request API's
 * interceptor list. It reads the mInterceptors field by reflection and changes that list in place.
 */
package com.meituan.msc.dev.aop;

import android.support.annotation.Keep;

import com.meituan.msc.dev.tools.ReflectionUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.handlers.RequestInitApi;
import com.meituan.msc.modules.devtools.DevToolsAgent;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.kernel.net.msi.RequestApi;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.List;

@Keep
public class RequestApiHookAop {

    public static void hookInitRequest(RequestInitApi requestInitApi, Object params) {
        // Any failure, such as a missing field, a null engine or list, or a list that cannot be
        // changed, is only logged, so request setup still continues.
        try {
            // Anything that is not a RequestApi, including null, leaves the interceptors
            // untouched.
            RequestApi instance = params instanceof RequestApi ? (RequestApi) params : null;
            if (instance == null) {
                return;
            }
            List<Interceptor2> interceptors = (List<Interceptor2>) ReflectionUtil.getField(instance,
                    "mInterceptors");

            DevToolsAgent devToolsAgent = requestInitApi.getEngine().getModule(DevToolsAgent.class);
            if (devToolsAgent != null) {
                Interceptor2 client = devToolsAgent.createClient(MSCEnvHelper
                        .getContext()); // 添加调试拦截器
                // The contains check, which relies on the client's equals, stops repeated init
                // calls from adding the same client twice.
                if (client != null && !interceptors.contains(client)) {
                    interceptors.add(client);
                }
            }
        } catch (Exception e) {
            MSCLogger.log("[RequestApiHookAop@hookInitRequest]", e);
        }
    }
}
