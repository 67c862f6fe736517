/*
 * Times each call and sends one pv4 record to NVGlobal's monitor service whether the call returns
 * or throws; a thrown exception is rethrown unchanged after it is reported.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import com.dianping.nvnetwork.NVGlobal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports each call (host and path, status, sizes and time) to the network monitor; a failed
 * call is reported with status -1.
 */
public class MonitorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // Host plus encoded path, without the query, so calls that differ only in their query
        // string are reported under one command.
        String command = request.url().host() + request.url().encodedPath();
        // contentLength is -1 when the length is unknown, so the value is clamped to 0; a streamed
        // body of unknown length reports 0 bytes.
        int requestBytes = request.body() == null ? 0 : (int) Math.max(0, request.body().contentLength());
        try {
            Response response = chain.proceed(request);
            int responseBytes = response.body() == null ? 0 : (int) Math.max(0, response.body().contentLength());
            NVGlobal.monitorService().pv4(start, command, 0, 0, response.code(), requestBytes, responseBytes,
                    (int) (System.currentTimeMillis() - start), null, request.tag(String.class));
            return response;
        } catch (IOException e) {
            NVGlobal.monitorService().pv4(start, command, 0, 0, -1, requestBytes, 0,
                    (int) (System.currentTimeMillis() - start), null, request.tag(String.class));
            throw e;
        }
    }
}
