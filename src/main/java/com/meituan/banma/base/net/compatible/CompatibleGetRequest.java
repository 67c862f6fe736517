/*
 * Declares four Retrofit GET calls with identical parameters that differ only in the marker
 * annotation on the method. A caller picks the variant whose annotation should travel with the
 * request. @Url takes the full URL per call, replacing any base URL. Headers and query parameters
 * come from maps. The body is returned as a raw ResponseBody with no conversion, leaving parsing
 * to the caller.
 */
package com.meituan.banma.base.net.compatible;

import com.meituan.banma.base.net.engine.annotation.CipForce;
import com.meituan.banma.base.net.engine.annotation.CipPostFailOverForce;
import com.meituan.banma.base.net.engine.annotation.HttpForce;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

interface CompatibleGetRequest {
    @GET
    Call<ResponseBody> getResponse(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queries);

    @CipForce
    @GET
    Call<ResponseBody> getResponseCipForce(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queries);

    @CipPostFailOverForce
    @GET
    Call<ResponseBody> getResponseCipPostFailOverForce(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queries);

    @HttpForce
    @GET
    Call<ResponseBody> getResponseHttpForce(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queries);
}
