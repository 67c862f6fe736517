/*
 * Static access to the rider's id, token and session key; the INCUser behind them is resolved
 * lazily.
 */
package com.meituan.banma.nativecore;

import com.meituan.banma.nativecore.util.ServiceHelper;

/**
 * The signed-in rider as the INCUser service (NCUserImpl when none is registered) knows it.
 */
public class NativeUserInfo {
    private static volatile INCUser user;

    private static INCUser getUser() {
        // Asked only while user is unset; the found service, or NCUserImpl, is kept for later
        // calls.
        if (user == null) {
            INCUser service = ServiceHelper.getService(INCUser.class, "INCUserInfo");
            user = service == null ? new NCUserImpl() : service;
        }
        return user;
    }

    public static String getUserId() {
        return getUser().getUserId();
    }

    public static String getUserToken() {
        return getUser().getUserToken();
    }

    public static String getSessionKey() {
        return getUser().getSessionKey();
    }
}
