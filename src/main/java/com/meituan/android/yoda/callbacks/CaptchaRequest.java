/*
 * Sends a typed captcha answer for the request code as a type 1 verification and turns the
 * server's reply into one listener call, or into none once the activity is finishing.
 */
package com.meituan.android.yoda.callbacks;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.network.YodaNetwork;
import com.meituan.android.yoda.retrofit.Error;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the characters typed for a captcha image to the verification server; a passed answer
 * gives the listener the response code, a wrong one the server's error.
 */
public class CaptchaRequest {
    /** The verification type of the image captcha. */
    public static final int TYPE = 1;

    private final Activity activity;
    private final YodaResponseListener listener;
    private final String captcha;
    private final String imageId;

    public CaptchaRequest(Activity activity, YodaResponseListener listener, String captcha, String imageId) {
        this.activity = activity;
        this.listener = listener;
        this.captcha = captcha;
        this.imageId = imageId;
    }

    public void execute(final String preRequestCode, final String requestCode) {
        Map<String, String> params = new HashMap<>();
        params.put("captchacode", captcha);
        // The image id and the earlier request code are sent only when non-empty; the typed code
        // always goes, even if it is null.
        if (!TextUtils.isEmpty(imageId)) {
            params.put("id", imageId);
        }
        if (!TextUtils.isEmpty(preRequestCode)) {
            params.put("preRequestCode", preRequestCode);
        }
        YodaNetwork.getInstance().verify(requestCode, TYPE, params, new ResultCallback<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                // A reply that arrives after the activity began finishing is dropped without
                // telling the listener.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Success needs both status 1 and data; a missing response_code key reaches the
                // listener as the text "null" through String.valueOf.
                if (result.status == 1 && result.data != null) {
                    listener.onYodaResponse(code, String.valueOf(result.data.get("response_code")));
                } else {
                    // Without a server error the listener gets code -1, which
                    // ErrorCodes.isNetworkError treats as a network failure.
                    listener.onError(code, result.error == null ? new Error(-1, "") : result.error);
                }
            }

            @Override
            public void onError(String code, Error error) {
                if (activity != null && !activity.isFinishing()) {
                    listener.onError(code, error);
                }
            }
        });
    }
}
