/*
 * Lazily initializes the socket implementation behind connectSocket calls. beforeInvoke inspects
 * the request's API implementation and returns early if it is neither of the two supported kinds
 * or is already initialized. Otherwise it passes the user agent and service base URL, both built
 * by RequestInitApi, to that implementation. afterInvoke passes the result through unchanged.
 */
package com.meituan.msc.modules.api.msi.handlers;

import com.meituan.msc.modules.api.msi.PageAwareMsiApi;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.InitializableNetworkApi;
import com.meituan.network.websocket.WebSocketConfig;
import com.sankuai.meituan.kernel.net.msi.WebSocketApi;

/**
 * 在connectSocket调用时初始化webSocket
 */
public class ConnectSocketApi extends PageAwareMsiApi<Object> {

    @Override
    public void beforeInvoke(ApiRequest apiRequest) {
        IMsiApi websocketImpl = apiRequest.getApiImpl();
        InitializableNetworkApi networkApi = null;
        WebSocketApi socketImpl = null;
        if (websocketImpl instanceof InitializableNetworkApi) {
            networkApi = (InitializableNetworkApi) websocketImpl;
            if (networkApi == null || networkApi.isInit()) {
                // 如果为空或者已经初始化过
                return;
            }
        } else if (websocketImpl instanceof WebSocketApi) {
            socketImpl = (WebSocketApi) websocketImpl;
            if (socketImpl == null || socketImpl.isInit()) {
                // 如果为空或者已经初始化过
                return;
            }
        } else {
            return;
        }

        // Exactly one of the two references is non-null here, because each instanceof branch sets
        // only its own. InitializableNetworkApi receives a config object, while WebSocketApi takes
        // the same two values positionally.
        if (networkApi != null) {
            WebSocketConfig config = new WebSocketConfig();
            config.userAgent = RequestInitApi.getUserAgent();
            // The URL depends on whether the app has loaded; see RequestInitApi.getServiceUrl.
            config.baseUrl = RequestInitApi.getServiceUrl(getEngine().getUpdateManager());
            networkApi.init(config);
        } else if (socketImpl != null) {
            socketImpl.init(RequestInitApi.getUserAgent(),
                    RequestInitApi.getServiceUrl(getEngine().getUpdateManager()));
        }
    }


    @Override
    public Object afterInvoke(ApiRequest apiRequest, Object o) {
        return o;
    }

    @Override
    public String getApiName() {
        return "connectSocket";
    }
}
