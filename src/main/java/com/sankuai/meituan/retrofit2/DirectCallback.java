package com.sankuai.meituan.retrofit2;

/**
 * Answer of a DirectCall: onResponse(call, response) when the server answered, onFailure(call,
 * error) when the call failed.
 */
public interface DirectCallback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
