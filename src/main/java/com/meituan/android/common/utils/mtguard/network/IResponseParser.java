package com.meituan.android.common.utils.mtguard.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives the outcome of a report request; each method answers whether it handled it.
 */
public interface IResponseParser {

    boolean onError(Call call, IOException e);

    boolean onResponse(Response response);
}
