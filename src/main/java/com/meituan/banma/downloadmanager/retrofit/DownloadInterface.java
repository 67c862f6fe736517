/*
 * Retrofit service for downloads: a HEAD request with a Range header fetches only the response
 * headers, and a streamed GET with the same Range plus caller-supplied headers fetches the body
 * without holding it whole in memory.
 */
package com.meituan.banma.downloadmanager.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HEAD;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Streaming;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

public interface DownloadInterface {
    @HEAD
    Call<Void> getHeadInfo(@Url String url, @Header("Range") String range);

    @GET
    @Streaming
    Call<ResponseBody> getDownloadBody(@Url String url, @Header("Range") String range, @HeaderMap Map<String, String> hm);
}
