package com.meituan.ssologin.entity;

import android.text.TextUtils;

import com.meituan.ssologin.util.SsoPrefs;

/**
 * The TGC (ticket granting cookie) of the logged-in person: kept in memory and in SsoPrefs, so a
 * renewal after a restart still finds it.
 */
public class LoginInfo {
    private static final String KEY_TGC = "key_sso_tgc";
    private static final LoginInfo INSTANCE = new LoginInfo();

    private String tgc = "";

    private LoginInfo() {
    }

    public static LoginInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void setTgc(String tgc) {
        this.tgc = tgc == null ? "" : tgc;
        SsoPrefs.getInstance().putString(KEY_TGC, this.tgc);
    }

    public synchronized String getTgc() {
        if (TextUtils.isEmpty(tgc)) {
            tgc = getSPTgc();
        }
        return tgc;
    }

    public synchronized void clearTgc(String value) {
        setTgc(value);
    }

    public String getSPTgc() {
        return SsoPrefs.getInstance().getString(KEY_TGC, "");
    }

    public synchronized void clearSPTgc() {
        tgc = "";
        SsoPrefs.getInstance().remove(KEY_TGC);
    }
}
