/*
 * Detects whether the WeChat or QQ SDK is on the classpath by looking up one known class of each.
 * The context argument is not used for the check.
 */
package com.sankuai.android.share.common.poster;

import android.content.Context;

/**
 * Whether the app carries the SDK a channel needs (WeChat, QQ).
 */
public class PosterSupportChecker {

    public static boolean isWeixinSupported(Context context) {
        return hasClass("com.tencent.mm.opensdk.modelmsg.WXMediaMessage");
    }

    public static boolean isQqSupported(Context context) {
        return hasClass("com.tencent.tauth.IUiListener");
    }

    private static boolean hasClass(String name) {
        try {
            // Passing false for initialize finds the class without running its static
            // initializers. A missing class shows up as ClassNotFoundException.
            Class.forName(name, false, PosterSupportChecker.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
