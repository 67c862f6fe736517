package com.meituan.android.common.locate.remote;

import com.sankuai.meituan.retrofit2.BodyFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.IOException;

/**
 * The SDK's requests through the host's network library: a host that has one makes a requester
 * over its Retrofit and hands it to the SDK (Alog.init); the last one made is the SDK's. While
 * there is none, the SDK's uploads go through OkHttp.
 */
public class RetrofitNetworkRequester {

    private static volatile RetrofitNetworkRequester sInstance;

    private final PostApi api;

    interface PostApi {
        @POST
        Call<ResponseBody> post(@Url String url, @Body com.sankuai.meituan.retrofit2.RequestBody body);
    }

    public RetrofitNetworkRequester(Retrofit retrofit) {
        api = retrofit.create(PostApi.class);
        sInstance = this;
    }

    public static RetrofitNetworkRequester getInstance() {
        return sInstance;
    }

    /**
     * Posts the body to the URL and answers whether the server took it.
     */
    public boolean post(String url, byte[] body, String contentType) throws IOException {
        Response<ResponseBody> response = api.post(url, BodyFactory.create(body, contentType)).execute();
        return response != null && response.isSuccessful();
    }
}
