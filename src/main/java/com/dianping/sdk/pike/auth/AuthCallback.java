package com.dianping.sdk.pike.auth;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Told how a client's sign-on to its business server went: the connection information the server
 * answered with, or why it refused.
 */
public interface AuthCallback {
    void onAuthSuccess(@Nullable Map<String, String> connectionInformation);

    void onAuthFailure(int code, String message);
}
