package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The environment the KNB container runs in.
 */
public class KnbEnvironment {

    /**
     * Whether the host app is a debuggable build; false before KNB starts.
     */
    public static boolean isDebug() {
        Context context = s.c();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
