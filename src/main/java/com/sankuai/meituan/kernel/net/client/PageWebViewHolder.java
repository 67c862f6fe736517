/*
 * Produces new OkHttp builders: either a default one with 60-second connect, write and read
 * timeouts, a cookie jar over a new CookieStore and a custom socket factory, or a bare one that an
 * injector fills in.
 */
package com.sankuai.meituan.kernel.net.client;

import android.util.Log;

import com.dianping.networklog.Logan;
import com.sankuai.meituan.kernel.net.NetInjector;
import com.sankuai.meituan.kernel.net.interceptors.CookieStore;
import com.sankuai.meituan.kernel.net.interceptors.NetCookieJar;
import com.sankuai.meituan.net.socket.NetSocketFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

final class PageWebViewHolder {

    public static OkHttpClient.Builder create() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cookieJar(new NetCookieJar(new CookieStore()))
                .socketFactory(new NetSocketFactory());
    }

    /**
     * A non-null injector gets a builder with none of the defaults above. If inject throws, the
     * error is printed and written to Logan, and whatever the injector set before failing is still
     * returned.
     */
    public static OkHttpClient.Builder create(NetInjector client) {
        if (client == null) return create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (null != client) {
            try {
                client.inject(builder);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                String error = "inject OkHttp3 Builder exception. "
                        + android.util.Log.getStackTraceString(throwable);
                Logan.w(error, 2);
            }
        }
        return builder;
    }

}
