/*
 * Answers MSI calls named request from local mock rules while request mocking is on. The
 * interceptor looks up a rule by the call's url and method. On a match it builds a response
 * object, waits for the rule's delay and reports success through the call context, so the real
 * network call never runs. Every other call, and any request with no matching rule, proceeds down
 * the chain.
 */
package com.meituan.msc.dev.automator.mockrequest;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.MsiException;
import com.meituan.msi.interceptor.ApiInterceptor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MockRequestInterceptor implements ApiInterceptor {
    private final String tag = "MockRequest";

    @Override
    public ApiResponse<?> intercept(ApiInterceptor.Chain chain) throws MsiException {
        ApiRequest<?> request = chain.request();
        if (!MockDataManager.getInstance().isEnabled()) {
            return chain.proceed(request);
        }
        if ("request".equals(request.getName())) {
            JsonObject params = chain.getContext().getJsonParams().getAsJsonObject();
            MockDataBean mockData = MockDataManager.getInstance().findMockData(params);

            if (mockData != null) {
                int delay = mockData.getDelay();
                // The reply carries the rule's response as data, its header and status code, and
                // an empty profile map.
                JSONObject res = new JSONObject();
                try {
                    res.put("data", mockData.getResponse());
                    res.put("header", mockData.getHeader());
                    res.put("statusCode", mockData.getStatusCode());
                    res.put("profile", new HashMap<>());
                } catch (JSONException e) {
                    MSCLogger.error(tag, e);
                }
                // The delay is in milliseconds and blocks whichever thread runs the interceptor;
                // an interrupt ends the wait early and is logged.
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        MSCLogger.error(tag, e);
                    }
                }
                chain.getContext().onSuccess(res);
                MSCLogger.info(tag, "Mock Request Success,result:" + res.toString());
                // The result has already been delivered through the context, so null is returned
                // instead of a response from the chain.
                return null;
            }
        }
        return chain.proceed(request);
    }

    @Override
    public int getPriority() {
        return 10;
    }

}
