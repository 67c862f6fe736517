package com.meituan.android.yoda.callbacks;

import com.meituan.android.yoda.YodaResponseListener;

/**
 * The outcome of a captcha answer, told first that the answer is on its way.
 */
public interface CaptchaCallback extends YodaResponseListener {
    void onStart(String requestCode);
}
