package com.meituan.android.yoda;

import android.app.Activity;

import com.meituan.android.yoda.config.ConfigManager;
import com.meituan.android.yoda.util.SchemeUtil;
import com.meituan.android.yoda.util.ToastUtils;

/**
 * Entry of a verification: startConfirm(requestCode) opens the verification pages for the request
 * code the business server gave; the result goes to the listener.
 */
public class YodaConfirm {
    private static YodaRequestBuilder businessUIConfig;
    /** The router holds its listeners weakly; the one of the verification in progress is kept here. */
    private static YodaResponseListener currentListener;

    private final Activity activity;
    private final YodaResponseListener listener;
    private int theme = -1;

    private YodaConfirm(Activity activity, YodaResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static YodaConfirm getInstance(Activity activity, YodaResponseListener listener) {
        ToastUtils.init(activity);
        return new YodaConfirm(activity, listener);
    }

    public YodaConfirm registerBusinessUIConfig(YodaRequestBuilder config) {
        businessUIConfig = config;
        return this;
    }

    public static YodaRequestBuilder getBusinessUIConfig() {
        return businessUIConfig;
    }

    public YodaConfirm startConfirm(String requestCode) {
        currentListener = listener;
        int theme = businessUIConfig != null && businessUIConfig.getThemeResId() != 0 ? businessUIConfig.getThemeResId() : this.theme;
        SchemeUtil.launchVerify(activity, requestCode, ConfigManager.getInstance().getNetEnv(), theme, listener);
        return this;
    }
}
