/*
 * An OkHttp interceptor that reads the WebView cookie store for the request URL and adds the
 * result as a Cookie header. This lets native requests carry the same cookies as pages loaded in
 * WebView. Requests with no stored cookie are sent unchanged.
 */
package com.meituan.banma.starfire.net.interceptor;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.library.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Before Lollipop, CookieSyncManager has to be created before CookieManager.getInstance()
        // is used.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
            CookieSyncManager.createInstance(MainApplication.getInstance());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(request.url().toString());
        if (cookie != null) {
            Request.Builder b = request.newBuilder();
            // addHeader appends, so a Cookie header already on the request is kept and a second
            // one is added.
            request = b.addHeader("Cookie", cookie).build();
            Logger.log("banma_tag", "CookieInterceptor cookie added");
        }
        return chain.proceed(request);
    }
}
