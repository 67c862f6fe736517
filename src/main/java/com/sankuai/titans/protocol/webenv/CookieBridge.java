/*
 * Cookie store contract that TitansWebView returns from getCookieManager. WebRequestConverter
 * calls getCookie with a request URL when the request sends no Cookie header.
 */
package com.sankuai.titans.protocol.webenv;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.webkit.ValueCallback;

public interface CookieBridge {
    String getCookie(String url);

    void setCookie(String url, String cookie);

    void clearCookies();

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    void removeSessionCookies(@Nullable ValueCallback<Boolean> callback);

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    void removeAllCookies(@Nullable ValueCallback<Boolean> callback);

    void flush();
}
