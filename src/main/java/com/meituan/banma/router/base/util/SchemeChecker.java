/*
 * Recognises route schemes: true only for a non-empty string that starts with one of the two
 * accepted prefixes.
 */
package com.meituan.banma.router.base.util;

import android.text.TextUtils;

/**
 * 协议合法性检查器
 */

public class SchemeChecker {
    /**
     * 检查scheme是否以两种合法的路由前缀之一开头
     */
    public static boolean isPeisongScheme(String scheme) {
        return !TextUtils.isEmpty(scheme) && (
                scheme.startsWith("iapp://courier.example") ||
                        scheme.startsWith("icourier://courier.example"));
    }
}
