package com.dianping.sdk.pike;

/**
 * Answer to one Pike send: the server's body, or a failure code (negative codes are the client's
 * own, e.g. -62 queue full, -64 timeout, -65 no client) with its message.
 */
public interface Callback {
    void onSuccess(String message);

    void onFailed(int code, String message);
}
