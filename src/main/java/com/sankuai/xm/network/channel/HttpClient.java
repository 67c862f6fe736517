/*
 * Base for HTTP clients: it holds default connect and read timeouts of 10 * 1000 each and an
 * ordered list of request interceptors with no duplicates. HttpCall reads both when a task runs,
 * using these timeouts only where the request leaves its own unset. Subclasses supply init, task
 * creation and cancel.
 */
package com.sankuai.xm.network.channel;

import android.content.Context;

import com.sankuai.xm.network.http.config.HttpConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含默认配置，实例
 */

public abstract class HttpClient {

    public long connectTimeout = 10 * 1000;
    public long readTimeout = 10 * 1000;

    private List<RequestInterceptor> interceptors = new ArrayList<>();

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void addInterceptor(RequestInterceptor interceptor) {
        // contains compares with equals, so adding the same interceptor twice keeps one entry at
        // its first position.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public List<RequestInterceptor> getInterceptors() {
        return interceptors;
    }

    public abstract HttpTask createTask(RequestSettings settings);

    public abstract void init(Context context, HttpConfig config);

    public abstract void cancel();

    /**
     * 请求拦截器，处于拦截器链的头部
     *
     */
    public interface RequestInterceptor {

        /**
         * The returned settings, not the argument, are what the rest of the chain receives.
         */
        RequestSettings prepare(RequestSettings request);
        Response process(RequestSettings req, Response response);
    }
}
