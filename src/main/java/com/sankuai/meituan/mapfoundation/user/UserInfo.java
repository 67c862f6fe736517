package com.sankuai.meituan.mapfoundation.user;

import com.meituan.banma.nativecore.NativeUserInfo;

/**
 * The signed-in user's id as the map services send it; "" while nobody is signed in.
 */
public final class UserInfo {

    private UserInfo() {
    }

    public static String getUserId() {
        String id = NativeUserInfo.getUserId();
        return id == null ? "" : id;
    }
}
