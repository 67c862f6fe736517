/*
 * Hands out one RawCall.Factory for the process, made by OkHttp3CallFactory.create() on the first
 * request.
 */
package com.meituan.android.mrn.utils;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The call factory the container's Retrofit clients send their requests with.
 */
public class Scheduler {
    /**
     * It is volatile so the double-checked lock below publishes the factory fully, and the second
     * null check keeps two racing threads from each creating one.
     */
    private static volatile RawCall.Factory callFactory;

    public static RawCall.Factory getCallFactory() {
        if (callFactory == null) {
            synchronized (Scheduler.class) {
                if (callFactory == null) {
                    callFactory = OkHttp3CallFactory.create();
                }
            }
        }
        return callFactory;
    }
}
