package com.meituan.android.network;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Stand-in for the app-wide network client library: holds the call factory the host shares with
 * its SDKs (null until the host sets one, so callers build their own).
 */
public class NetworkClient {
    private static volatile RawCall.Factory callFactory;

    public static RawCall.Factory getCallFactory() {
        return callFactory;
    }

    public static void setCallFactory(RawCall.Factory factory) {
        callFactory = factory;
    }
}
