/*
 * Retrofit service setup for IM requests. A single lazily created instance supplies the base
 * client with its context, base URL, headers, URL parameters, interceptors and signing flags. The
 * base URL, swimlane headers and URL parameters are read from the ImBzPresenter singleton on each
 * call.
 */
package com.meituan.banma.im_bz.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.engine.BaseRetrofitService;
import com.meituan.banma.base.net.engine.interceptor.TraceIdInterceptor;
import com.meituan.banma.im_bz.business.ImBzPresenter;
import com.meituan.banma.nativecore.NativeAppContext;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImNetClient extends BaseRetrofitService {
    private ImNetClient() {
    }

    /**
     * Holder idiom: the instance is created on the first init call, and JVM class initialization
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        static ImNetClient instance = new ImNetClient();
    }

    public static ImNetClient init() {
       return InstanceHolder.instance;
    }

    @Override
    @NonNull
    protected Context getContext() {
        return BanmaNetManager.getAppContext();
    }

    @NonNull
    @Override
    protected String getBaseUrl() {
        return ImBzPresenter.getInstance().getSwimlane();
    }

    @Nullable
    @Override
    protected Map<String, String> getCommonHeaders() {
        ImBzPresenter presenter = ImBzPresenter.getInstance();
        return getSwinghHeaders(presenter);
    }

    private Map<String, String> getSwinghHeaders(ImBzPresenter presenter) {
        Map<String, String> headers = new HashMap<>();
        // Put before the swimlane params, so a param with the same key replaces this value.
        headers.put("M-IsNew", "true");
        Map<String, String> params = presenter.getSwimlaneParams();
        if (params != null && !params.isEmpty()) {
            headers.putAll(params);
        }
        return headers;
    }

    @Nullable
    @Override
    protected Map<String, String> getExtraHeaders() {
        HashMap<String, String> headersMap = new HashMap<>();
        // The shared network config writes its headers into this new map.
        BanmaNetManager.getConfig().fillHeaders(headersMap);
        return headersMap;
    }

    @Nullable
    @Override
    protected Map<String, String> getUrlParams(String version) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> tempParams = ImBzPresenter.getInstance().getImParamStrings();
        // Copied without a null check, so getImParamStrings must return a map.
        params.putAll(tempParams);

        return params;
    }

    @Nullable
    @Override
    protected List<Interceptor2> getRetrofitInterceptors() {
        TraceIdInterceptor traceIdInterceptor = new TraceIdInterceptor();
        List<Interceptor2> retrofitInterceptors = new ArrayList<>();
        retrofitInterceptors.add(traceIdInterceptor);

        // The mock rewrite is added after the trace-id interceptor, and only when the app has mock
        // mode turned on.
        if (NativeAppContext.isMockEnabled()) {
            retrofitInterceptors.add(new AppMockInterceptor());
        }

        return retrofitInterceptors;
    }

    @Override
    protected boolean isSignEnabled() {
        return BanmaNetManager.getConfig().isSignEnabled();
    }

    @Override
    protected boolean isCipEnabled() {
        // Always enabled for this client, unlike signing, which follows the shared config.
        return true;
    }
}
