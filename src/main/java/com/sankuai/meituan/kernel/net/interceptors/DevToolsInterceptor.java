/*
 * Records each completed call as one line of method, URL and status in a list shared by every
 * instance and kept to the newest 100; records() returns a copy for display.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug builds only: keeps the last 100 calls (method, URL, status) for the developer tools.
 */
public class DevToolsInterceptor implements Interceptor {
    private static final int MAX = 100;
    private static final LinkedList<String> RECORDS = new LinkedList<>();

    public static List<String> records() {
        synchronized (RECORDS) {
            // The list is copied under the lock so the caller can iterate while new calls keep
            // adding to it.
            return new ArrayList<>(RECORDS);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A call that throws is never recorded, because the record is written only after proceed
        // returns.
        Response response = chain.proceed(request);
        synchronized (RECORDS) {
            RECORDS.addLast(request.method() + " " + request.url() + " " + response.code());
            // Drops the oldest entry once a 101st is added, keeping the size at MAX.
            if (RECORDS.size() > MAX) {
                RECORDS.removeFirst();
            }
        }
        return response;
    }
}
