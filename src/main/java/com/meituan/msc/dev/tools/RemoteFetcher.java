/*
 * Sends an asynchronous HTTP GET for a URL and returns an AsyncResult at once. The client's
 * callback later fills that result in, with the response or with the failure.
 */
package com.meituan.msc.dev.tools;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.extern.MSCHttpClients;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.DirectCallback;
import com.sankuai.meituan.retrofit2.DirectCall;

import java.util.Collections;

public class RemoteFetcher {
    public static AsyncResult<Response<ResponseBody>> fetch(String url) {
        com.sankuai.meituan.retrofit2.raw.RawCall.Factory factory = MSCHttpClients.getClientByFlag(false);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("GET");
        Request request = builder.build();
        // The call is built from the chosen raw call factory and an empty list.
        DirectCall call = new DirectCall(factory, Collections.emptyList()).newCall(request);
        final AsyncResult<Response<ResponseBody>> result = new AsyncResult<>();
        // enqueue does not wait for the request, so the returned result may still be pending when
        // the method returns. onResponse completes it with the response, and onFailure completes
        // it exceptionally with the throwable.
        call.enqueue(new DirectCallback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                result.completeExceptionally(t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                result.complete(response);
            }
        });
        return result;
    }
}
