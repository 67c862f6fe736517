/*
 * Adapts Retrofit's callback to two outcomes: onSuccess with the payload, or onError with a
 * ResponseException for transport failures, error codes or empty bodies.
 */
package com.meituan.banma.monitor.network;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ResponseCallback<T> implements Callback {

    @Override
    public void success(Object o, Response response) {
        // Unchecked cast: the converter must yield a ResponseWrapper, otherwise
        // ClassCastException is thrown here.
        handleResponse((ResponseWrapper<T>) o, response);
    }

    public void handleResponse(ResponseWrapper<T> responseWrapper, Response response) {
        if (responseWrapper != null) {
            // Any nonzero code is a server-side error whose msg becomes the message; only code 0
            // hands data to onSuccess, even when that data is null.
            if (responseWrapper.getCode() != 0) {
                onError(new ResponseException(responseWrapper.getMsg()));
            } else {
                onSuccess(responseWrapper.getData());
            }
        } else {
            onError(new ResponseException("未知错误"));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        onError(new ResponseException(error));
    }

    public abstract void onSuccess(T data);

    public abstract void onError(ResponseException e);
}
