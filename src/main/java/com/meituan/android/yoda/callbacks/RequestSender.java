package com.meituan.android.yoda.callbacks;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.retrofit.Error;

/**
 * Starts the nested verification the server asked for (the request code of an error) before a
 * step may go on; its outcome goes to the callback.
 */
public class RequestSender {
    private final Activity activity;
    private final ResponseCallback callback;

    public RequestSender(Activity activity, ResponseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void send(String requestCode) {
        if (activity == null || TextUtils.isEmpty(requestCode)) {
            callback.onError(requestCode, new Error(-1, "缺少requestCode"));
            return;
        }
        YodaConfirm.getInstance(activity, callback).startConfirm(requestCode);
    }
}
