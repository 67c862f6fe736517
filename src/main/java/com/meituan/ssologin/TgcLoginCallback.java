package com.meituan.ssologin;

import com.meituan.ssologin.entity.response.TgcLoginResponse;

/**
 * Result of a TGC renewal started by SsoManager.renewSso.
 */
public interface TgcLoginCallback {
    void onSuccess(TgcLoginResponse tgcLoginResponse);

    void onError(int errorCode, String errorMsg);

    /**
     * @param expirationDate ssoid expiry time in milliseconds, 0 when the server gave none
     */
    void onTokenReceived(String ssoid, long expirationDate, String firstLoginType);
}
