package com.meituan.ssologin;

public interface AuthCallback {
    /**
     * @param loginResult LoginResult as JSON (ssoid, ba_client_id, account)
     */
    void onSuccess(String loginResult);

    void onError(int errorCode, String errorMsg);
}
