package com.meituan.banma.starfire.msi.session;

import android.content.Context;

import com.meituan.banma.starfire.MainApplication;

/**
 * 退出登录时清除 MSI（"banma" 作用域）保存的会话数据，避免下一个账号读到上一个账号的登录态。
 */
public class MsiSessionCleaner {

    static final String SESSION_PREFS = "msi_session_banma";

    public static void clear() {
        Context context = MainApplication.getInstance();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
