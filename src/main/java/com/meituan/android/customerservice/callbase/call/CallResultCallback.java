package com.meituan.android.customerservice.callbase.call;

/**
 * Answer to a request sent to the call server: code 0 on success, with the server's message.
 */
public interface CallResultCallback {
    void onResult(int code, String message);
}
