package com.meituan.ssologin;

import android.text.TextUtils;

/**
 * TGC context of a renewal that needs a second factor: set when the server asks for one, read by
 * the factor requests so they finish the renewal of that client.
 */
public class RenewalTgcContext {
    public static String clientId;
    public static String tgc;
    public static String authStyle;

    public static boolean hasTgcInfo() {
        return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(tgc);
    }

    public static boolean isEnabled() {
        return hasTgcInfo();
    }
}
