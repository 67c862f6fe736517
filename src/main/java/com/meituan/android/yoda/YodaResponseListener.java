package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Result of a verification: passed (with the response code to hand to the business server),
 * cancelled by the person, or failed.
 */
public interface YodaResponseListener {
    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);
}
