package com.meituan.ssologin.util.login;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.SsoManager;

import java.net.URLEncoder;
import java.util.Date;

/**
 * Writes the TGC cookie of a finished login on the SSO host, for http and https, so the web pages
 * of the SSO host see the login.
 */
public class CookieStore {
    public static final Companion Companion = new Companion();
    private static final CookieStore INSTANCE = new CookieStore();

    public static final class Companion {
        public CookieStore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * @param expireSeconds lifetime of the cookie in seconds
     */
    public void saveCookie(int expireSeconds, String cookieName, String tgc) throws Exception {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String expires = "" + new Date(System.currentTimeMillis() + expireSeconds * 1000L);
        String cookie = cookieName + "=" + URLEncoder.encode(tgc, "UTF-8") + ";Expires=" + expires;
        cookieManager.setCookie("http://" + EnvConfigProvider.getConfig().getSsoHost(), cookie);
        cookieManager.setCookie("https://" + EnvConfigProvider.getConfig().getSsoHost(), cookie);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        SsoManager.instance.writeCookieLog("saveCookie");
    }
}
