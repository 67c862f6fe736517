package com.meituan.android.customerservice.callbase.base;

/**
 * Result of a call request: the session id it made, or why it failed.
 */
public interface CallCallback {
    void onSuccess(String sid);

    void onFailure(int code, String reason);
}
