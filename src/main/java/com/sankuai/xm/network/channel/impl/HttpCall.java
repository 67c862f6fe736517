/*
 * Runs one request through an interceptor chain. Client-registered interceptors are each wrapped
 * in an adapter, NetworkInterceptor is appended as the terminal step, and an InterceptorChain
 * starting at index 0 is proceeded with the settings. Each adapter calls prepare on the way down
 * and process on the way back, so the first registered interceptor sees the request first and the
 * response last.
 */
package com.sankuai.xm.network.channel.impl;

import com.sankuai.xm.network.channel.HttpClient;
import com.sankuai.xm.network.channel.HttpTask;
import com.sankuai.xm.network.channel.RequestSettings;
import com.sankuai.xm.network.channel.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * http请求任务，持有依赖的client
 */

public class HttpCall implements HttpTask {

    private HttpClient client;
    private RequestSettings settings;

    public HttpCall(HttpClient client, RequestSettings settings) {
        this.client = client;
        this.settings = settings;
    }

    /**
     * Defaults are filled before the chain is built because NetworkInterceptor reads the timeouts
     * from settings; e.g. with the base defaults a readTimeout of 0 becomes 10000.
     */
    @Override
    public Response execute() throws Exception {
        // 默认
        if (settings.getReadTimeout() <= 0) {
            settings.setReadTimeout(client.getReadTimeout());
        }
        if (settings.getConnectTimeout() <= 0) {
            settings.setConnectTimeout(client.getConnectTimeout());
        }

        List<Interceptor> interceptors = buildInterceptors();
        InterceptorChain chain = new InterceptorChain(interceptors, client, this, settings, 0);

        return chain.proceed(settings);
    }

    /**
     * NetworkInterceptor goes last because it does not call proceed; a chain ending in an adapter
     * would hit the end of the list and throw.
     */
    public List<Interceptor> buildInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();

        List<HttpClient.RequestInterceptor> raws = client.getInterceptors();
        for (HttpClient.RequestInterceptor raw : raws) {
            interceptors.add(new InterceptorWrapper(raw));
        }

        // 最后添加真正实现网络请求拦截器
        interceptors.add(new NetworkInterceptor());

        return interceptors;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void cancel() {

    }

    public static class InterceptorWrapper implements Interceptor {

        private HttpClient.RequestInterceptor interceptor;

        public InterceptorWrapper(HttpClient.RequestInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public Response intercept(InterceptorChain chain) throws Exception {
            RequestSettings rawSettings = chain.getSettings();
            // The prepared settings, not the original, go downstream and are also what process
            // receives.
            RequestSettings preSettings = interceptor.prepare(rawSettings);

            // 继续执行下一个拦截器
            Response response = chain.proceed(preSettings);

            // 对响应进行处理
            return interceptor.process(preSettings, response);
        }
    }
}
