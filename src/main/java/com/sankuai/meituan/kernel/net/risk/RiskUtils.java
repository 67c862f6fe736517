/*
 * Reports whether the risk interceptor class can be loaded through the context's class loader. A
 * null context or any load error gives false.
 */
package com.sankuai.meituan.kernel.net.risk;

import android.content.Context;

/**
 * Whether the risk-control SDK is in the app.
 */
public final class RiskUtils {
    private static final String RISK_CLASS = "com.meituan.android.risk.mtretrofit.interceptors.RiskInterceptor";

    private RiskUtils() {
    }

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Passing false loads the class without initialising it, so the check runs none of its
            // static code. Any Throwable, not only ClassNotFoundException, counts as absent.
            Class.forName(RISK_CLASS, false, context.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
