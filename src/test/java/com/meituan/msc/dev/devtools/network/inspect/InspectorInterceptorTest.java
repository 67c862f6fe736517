/*
 * Checks that InspectorInterceptor passes the chain's own Request on, returns the chain's
 * response, and reports both to its NetworkReporter. The reporter is a dynamic proxy that logs the
 * name of each method called on it, and the test asserts the exact order of those calls.
 */
package com.meituan.msc.dev.devtools.network.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.meituan.msc.dev.devtools.inspector.network.NetworkReporter;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The interceptor passes each request on and tells its reporter of the request and its response.
 */
public class InspectorInterceptorTest {

    @Test
    public void requestAndResponseReachTheReporter() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Answers every reporter method. isEnabled returns true so that reporting goes ahead,
        // nextRequestId returns "1", and every other method returns null.
        NetworkReporter reporter = (NetworkReporter) Proxy.newProxyInstance(NetworkReporter.class.getClassLoader(),
                new Class<?>[]{NetworkReporter.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return method.getName().equals("isEnabled") ? (Object) true
                                : method.getName().equals("nextRequestId") ? "1" : null;
                    }
                });
        final Request request = new Request.Builder().url("http://127.0.0.1/a").method("GET").build();
        final RawResponse response = new RawResponse.Builder().url(request.url()).code(200)
                .headers(Collections.<Header>emptyList()).build();

        // proceed gives the prepared response only when the interceptor forwards the very same
        // Request object. Any other request yields null, and assertSame then fails.
        RawResponse result = new InspectorInterceptor(reporter).intercept(new Interceptor2.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse proceed(Request sent) {
                return sent == request ? response : null;
            }
        });

        assertSame(response, result);
        // Expected order: a request id is taken first, isEnabled is checked before each report,
        // and the response stream is handed to the reporter last.
        assertEquals(Arrays.asList("nextRequestId", "isEnabled", "onRequestWillBeSent", "isEnabled",
                "onResponseReceived", "interceptResponseStream"), calls);
    }
}
