package com.meituan.banma.nativecore;

/**
 * Token sent with the native core's requests: the signed-in rider's.
 */
public class NativeTokenProvider {

    public static String getToken() {
        return NativeUserInfo.getUserToken();
    }
}
