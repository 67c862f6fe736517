package com.meituan.android.yoda;

import android.app.Activity;

import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.util.SchemeUtil;
import com.meituan.android.yoda.util.ToastUtils;

/**
 * Entry of a verification: startConfirm(requestCode) opens the verification pages for the request
 * code the business server gave; the result goes to the listener.
 */
public class YodaConfirm {
    private static e_2 businessUIConfig;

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

    public YodaConfirm registerBusinessUIConfig(e_2 config) {
        businessUIConfig = config;
        return this;
    }

    public static e_2 getBusinessUIConfig() {
        return businessUIConfig;
    }

    public YodaConfirm startConfirm(String requestCode) {
        SchemeUtil.launchVerify(activity, requestCode, YodaPlugins.getInstance().getNetEnv(), theme, listener);
        return this;
    }
}
