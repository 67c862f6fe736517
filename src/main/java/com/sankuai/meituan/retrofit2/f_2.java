package com.sankuai.meituan.retrofit2;

/**
 * Answer of a z call: a(call, response) when the server answered, a(call, error) when the call
 * failed.
 */
public interface f_2<T> {
    void a(Call<T> call, Response<T> response);

    void a(Call<T> call, Throwable t);
}
