/*
 * Lazily builds one shared Retrofit service for short-link requests, using the shared HTTP client
 * from RetrofitClients and a Gson converter.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import android.content.Context;

import com.sankuai.android.share.helper.RetrofitClients;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The short-link service the poster QR codes use. Its address is the system property
 * "share.shorturl.url" (default https://i.share.example/).
 */
public class ShortUrlServiceFactory {

    /**
     * Volatile so that the double-checked locking in getService publishes a fully built service to
     * other threads.
     */
    private static volatile ShortUrlService service;

    public interface ShortUrlService {
        @GET("shorturl")
        Call<ShareShortUrlBean> getShortUrl(@Query("url") String url);
    }

    /**
     * The context is not used. The base url is read from the system property only on the first
     * call, so later changes to the property have no effect.
     */
    public static ShortUrlService getService(Context context) {
        if (service == null) {
            synchronized (ShortUrlServiceFactory.class) {
                if (service == null) {
                    service = new Retrofit.Builder()
                            .callFactory(RetrofitClients.getClient())
                            .addConverterFactory(com.sankuai.meituan.retrofit2.gson.GsonConverterFactory.create())
                            .baseUrl(System.getProperty("share.shorturl.url", "https://i.share.example/"))
                            .build()
                            .create(ShortUrlService.class);
                }
            }
        }
        return service;
    }
}
