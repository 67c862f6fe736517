/*
 * Initializes the request network implementation before each request call. Each implementation is
 * initialized once, with a single repeat after the app finishes loading. beforeInvoke hands the
 * API implementation to initRequestApi, which gathers the user agent, service base URL, debug flag
 * and an optional dev-tools interceptor. It passes them either as a RequestConfig or positionally,
 * depending on the implementation type. The static getServiceUrl and getUserAgent also serve
 * ConnectSocketApi for socket setup.
 */
package com.meituan.msc.modules.api.msi.handlers;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.utils.UaEncoder;
import com.meituan.msc.dev.aop.RequestApiHookAop;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.PageAwareMsiApi;
import com.meituan.msc.modules.devtools.DevToolsSession;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.InitializableNetworkApi;
import com.meituan.network.request.RequestConfig;
import com.sankuai.meituan.kernel.net.msi.RequestApi;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用前进行request的初始化
 */
public class RequestInitApi extends PageAwareMsiApi<Object> {

    // Set when the API was initialized before the app loaded, when the service URL has no app id
    // and version yet; the first call after the load initializes it again.
    private volatile boolean initBeforeAppLoaded;

    @Override
    public void beforeInvoke(ApiRequest apiRequest) {
        initRequestApi(apiRequest.getApiImpl());
    }

    /**
     * Initializes the network implementation once, with user agent, base URL, debug flag and
     * interceptors. Implementations already initialized are skipped, unless that was before the app
     * loaded. The hook runs on every path, including early returns.
     */
    private void initRequestApi(Object apiImpl) {
        InitializableNetworkApi networkApi = null;
        RequestApi requestImpl = null;

        if (apiImpl instanceof InitializableNetworkApi) {
            networkApi = (InitializableNetworkApi) apiImpl;
            // isInit() alone would block the second init needed once the app id and version are
            // known; reinitAfterAppLoad lets exactly that case through.
            if (networkApi == null || networkApi.isInit() && !reinitAfterAppLoad()) {
                // 如果为空或者已经初始化过
                RequestApiHookAop.hookInitRequest(this, apiImpl);
                return;
            }
        } else if (apiImpl instanceof RequestApi) {
            requestImpl = (RequestApi) apiImpl;
            if (requestImpl == null || requestImpl.isInit() && !reinitAfterAppLoad()) {
                // 如果为空或者已经初始化过
                RequestApiHookAop.hookInitRequest(this, apiImpl);
                return;
            }
        } else {
            RequestApiHookAop.hookInitRequest(this, apiImpl);
            return;
        }
        // Recorded at init time so a later call can tell whether this config used the pre-load
        // service URL. A reinit after load stores false, so the repeat happens at most once.
        initBeforeAppLoaded = !getEngine().getUpdateManager().isAppLoaded();
        boolean isDebugMode = MSCConfig.isDebugMode();
        // The dev-tools interceptor is added only when the engine has a DevToolsSession module and
        // it returns a client; otherwise the list is passed empty.
        DevToolsSession devToolsSession = getEngine().getModule(DevToolsSession.class);
        List<Interceptor2> interceptors = new ArrayList<>();
        if (devToolsSession != null) {
            Interceptor2 devToolsInterceptor =
                    devToolsSession.createClient(MSCEnvHelper.getContext());
            if (devToolsInterceptor != null) {
                interceptors.add(devToolsInterceptor);
            }
        }

        if (networkApi != null) {
            RequestConfig config = new RequestConfig();
            config.userAgent = getUserAgent();
            config.baseUrl = getServiceUrl(getEngine().getUpdateManager());
            config.enabled = true;
            config.debug = isDebugMode;
            config.interceptors = interceptors;
            networkApi.init(config);

        } else if (requestImpl != null) {
            requestImpl.init(getUserAgent(),
                    getServiceUrl(getEngine().getUpdateManager()),
                    true,
                    isDebugMode,
                    interceptors);
        }
        RequestApiHookAop.hookInitRequest(this, apiImpl);
    }

    private boolean reinitAfterAppLoad() {
        // True only when the last init ran before loading and loading has since finished. For
        // example, an init at startup sets the flag, and the first request after load then sees
        // true and reinitializes.
        return initBeforeAppLoaded && getEngine().getUpdateManager().isAppLoaded();
    }

    /**
     * 获取Request请求的基础url
     */
    public static String getServiceUrl(UpdateManager2 updateManager) {
        // Once loaded, the app id and version fill the two placeholders. Before that, the format
        // string is returned as is, with both placeholders still present.
        if (updateManager.isAppLoaded()) {
            return String.format("https://service-host.example/%s/%s/service", updateManager.getAppId(),
                    updateManager.getAppVersion());
        }
        return "https://service-host.example/%s/%s/service";
    }

    /**
     * 获取用户代理
     */
    public static String getUserAgent() {
        // The UA composed by MscApiBase is passed through UaEncoder before being handed to network
        // implementations.
        return UaEncoder.encode(MscApiBase.getInstance().buildUserAgent());
    }

    @Override
    public Object afterInvoke(ApiRequest<?> apiRequest, Object o) {
        return o;
    }

    @Override
    public String getApiName() {
        return "request";
    }
}
