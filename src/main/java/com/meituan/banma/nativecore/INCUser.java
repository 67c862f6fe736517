package com.meituan.banma.nativecore;

/**
 * The signed-in rider, registered with ServiceLoader under "INCUserInfo".
 */
public interface INCUser {
    String getUserId();

    String getUserToken();

    String getSessionKey();
}
