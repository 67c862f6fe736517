/*
 * Declares a Retrofit-style endpoint that POSTs a request body, marked with a gzip
 * Content-Encoding header, to the "fe_perf" path.
 */
package com.meituan.android.common.kitefly;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;

interface LogUploadService {
    @Headers({"Content-Encoding:gzip"})
    @POST("fe_perf")
    Call<UploadResponse> postLogData(@Body RequestBody body);
}
