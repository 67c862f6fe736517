/*
 * Builds one lazily created Retrofit client and uses it to make calls that ask the server for a
 * share's redirect URL. The share id, original URL and channel are sent together as one parameter
 * map, and the caller receives an unexecuted Call to run however it chooses.
 */
package com.sankuai.android.share.keymodule.redirectURL.redirect;

import com.sankuai.android.share.helper.RetrofitClients;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

public class ShareRedirectClient {
    /**
     * Marked volatile so that a thread seeing a non-null instance outside the lock also sees a
     * fully built client.
     */
    private static volatile ShareRedirectClient instance;
    private Retrofit retrofit;

    private ShareRedirectClient() {
        this.retrofit = new Retrofit.Builder().callFactory(RetrofitClients.getClient()).addConverterFactory(com.sankuai.meituan.retrofit2.gson.GsonConverterFactory.create()).baseUrl("https://redirect.example").build();
    }

    public static ShareRedirectClient getInstance() {
        if (instance == null) {
            synchronized (ShareRedirectClient.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building a client.
                if (instance == null) {
                    instance = new ShareRedirectClient();
                }
            }
        }
        return instance;
    }

    public Call<ShareRedirectBean> requestRedirectUrl(String mtShareId, String url, String channel) {
        Map<String, Object> params = new HashMap<>();
        params.put("mtShareId", mtShareId);
        params.put("url", url);
        params.put("channel", channel);
        // A new service proxy is created on every call, and null arguments are stored in the map
        // as null values.
        return retrofit.create(ShareRedirectRetrofitService.class).getShareRedirectUrl(params);
    }
}
