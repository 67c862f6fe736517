/*
 * Receives an enqueued Call's outcome: a Response, or the Throwable that stopped it.
 */
package com.sankuai.meituan.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
