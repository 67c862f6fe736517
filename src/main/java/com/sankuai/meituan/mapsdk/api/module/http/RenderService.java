package com.sankuai.meituan.mapsdk.api.module.http;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/**
 * assertUrl is the path and query left after scheme, host and port, resolved against the service's
 * base URL.
 */
public interface RenderService {
    @GET
    Call<ResponseBody> get(@Url String assertUrl, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);
}
