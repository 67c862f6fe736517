package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.MRNStorage;

import java.util.Arrays;
import java.util.List;

/**
 * The bundle update server: "product" or "test", as the debug panel stored it under
 * mrn-mrn_check_update_environment, else the app's own environment. The system property
 * "mrn.update.url" names another server.
 */
public class EnvironmentConfig {
    public static final String SERVER_SETTING = "mrn.update.url";
    public static final String STORAGE_KEY = "mrn-mrn_check_update_environment";
    public static final String PRODUCT = "product";
    public static final String TEST = "test";

    public static List<String> getEnvironments() {
        return Arrays.asList(PRODUCT, TEST);
    }

    public static String getEnvironment(Context context) {
        String env = context == null ? null : MRNStorage.getStorage(context).getString(STORAGE_KEY, null);
        return TextUtils.isEmpty(env) ? EngineUtils.getEnv(context) : env;
    }

    public static String getBaseUrl(Context context) {
        String url = System.getProperty(SERVER_SETTING);
        if (!TextUtils.isEmpty(url)) {
            return url.endsWith("/") ? url : url + "/";
        }
        return TEST.equals(getEnvironment(context)) ? "https://updates-test.example/" : "https://updates.example/";
    }
}
