/*
 * Declares four Retrofit form POST calls with identical parameters, like the GET variants, that
 * differ only in the marker annotation. A caller chooses one to attach CipForce,
 * CipPostFailOverForce or HttpForce to the request, or none. @FormUrlEncoded with @FieldMap sends
 * the map entries as an application/x-www-form-urlencoded body. @Url gives the full target URL per
 * call, and the body returns unparsed as ResponseBody.
 */
package com.meituan.banma.base.net.compatible;

import com.meituan.banma.base.net.engine.annotation.CipForce;
import com.meituan.banma.base.net.engine.annotation.CipPostFailOverForce;
import com.meituan.banma.base.net.engine.annotation.HttpForce;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

interface CompatiblePostRequest {
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getResponse(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @CipForce
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getResponseCipForce(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @CipPostFailOverForce
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getResponseCipPostFailOverForce(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @HttpForce
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getResponseHttpForce(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
}
