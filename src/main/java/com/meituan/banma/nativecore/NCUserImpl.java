package com.meituan.banma.nativecore;

/**
 * INCUser over NativePrefs: the sign-in stores the rider's id, token and session key under these
 * keys; each is "" while nobody is signed in.
 */
public class NCUserImpl implements INCUser {
    public static final String KEY_USER_ID = "nc_user_id";
    public static final String KEY_USER_TOKEN = "nc_user_token";
    public static final String KEY_SESSION_KEY = "nc_session_key";

    @Override
    public String getUserId() {
        return NativePrefs.getString(KEY_USER_ID, "");
    }

    @Override
    public String getUserToken() {
        return NativePrefs.getString(KEY_USER_TOKEN, "");
    }

    @Override
    public String getSessionKey() {
        return NativePrefs.getString(KEY_SESSION_KEY, "");
    }
}
