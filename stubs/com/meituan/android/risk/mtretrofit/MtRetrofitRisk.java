package com.meituan.android.risk.mtretrofit;

import android.content.Context;

/**
 * Stand-in for the risk-control SDK's entry: tells whether its request interceptor
 * (RiskInterceptor, here a pass-through) is present for a platform. It is present for the
 * Meituan platform.
 */
public class MtRetrofitRisk {

    public enum Platform {
        MT,
        DP
    }

    public static boolean isAvailable(Context context, Platform platform) {
        return context != null && platform == Platform.MT;
    }
}
