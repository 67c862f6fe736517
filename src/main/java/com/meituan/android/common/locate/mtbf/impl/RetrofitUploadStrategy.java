/*
 * Sends a crash payload through the host's RetrofitNetworkRequester. The endpoint is
 * CrashReporter.BASEURL, rewritten by the same resolve rule the OkHttp strategy uses.
 */
package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.NetworkStrategy;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.util.CrashReporter;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Posts a gzipped crash report to the crash service through the host's Retrofit requester.
 */
public class RetrofitUploadStrategy implements NetworkStrategy<byte[], NetworkStrategy.NetworkResponse> {

    private final RetrofitNetworkRequester requester;

    public RetrofitUploadStrategy(RetrofitNetworkRequester requester) {
        this.requester = requester;
    }

    @Override
    public NetworkResponse request(byte[] data) {
        boolean success = false;
        try {
            // The payload goes out as application/octet-stream. success is exactly what post
            // returns, and any throwable is logged and leaves it false.
            success = requester.post(OkHttpUploadStrategy.resolve(CrashReporter.BASEURL), data, "application/octet-stream");
        } catch (Throwable e) {
            LogUtils.log(RetrofitUploadStrategy.class, e);
        }
        final boolean result = success;
        return new NetworkResponse() {
            @Override
            public boolean success() {
                return result;
            }
        };
    }
}
