package com.meituan.msi.handler;

import com.meituan.msi.api.ApiRequest;

/**
 * A hook registered for one API name: it sees the decoded request before the API method runs and
 * may replace the response afterwards.
 */
public interface ApiHandler<T> {

    void beforeInvoke(ApiRequest<?> request);

    T afterInvoke(ApiRequest<?> request, T response);
}
