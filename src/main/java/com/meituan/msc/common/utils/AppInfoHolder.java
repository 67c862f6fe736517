package com.meituan.msc.common.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * What the container tells servers about the app: the user agent of its requests.
 */
final class AppInfoHolder {

    private static final String SDK_VERSION = "1.60.403";

    private AppInfoHolder() {
    }

    /**
     * The system's agent, then the container's name and version, then the host app's own name and
     * version when it set one.
     */
    static String getUserAgent() {
        StringBuilder agent = new StringBuilder();
        String system = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(system)) {
            agent.append(system).append(' ');
        }
        agent.append("MSC/").append(SDK_VERSION);
        Pair<String, String> custom = MSCEnvHelper.getCustomUA();
        if (custom != null && !TextUtils.isEmpty(custom.first)) {
            agent.append(' ').append(custom.first).append('/').append(custom.second);
        }
        return agent.toString();
    }
}
