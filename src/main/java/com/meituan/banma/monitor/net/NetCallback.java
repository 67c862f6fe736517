package com.meituan.banma.monitor.net;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback of the report channels: the body on success, a NetError otherwise.
 */
public abstract class NetCallback<T> implements Callback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(NetError error);

    @Override
    public void success(T result, Response response) {
        onSuccess(result);
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        onError(new NetError(response == null ? 0 : response.getStatus(), error.getMessage()));
    }
}
