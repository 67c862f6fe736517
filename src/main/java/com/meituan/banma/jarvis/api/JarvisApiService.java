package com.meituan.banma.jarvis.api;

import com.meituan.banma.jarvis.bean.JarvisDataBean;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The remote downgrade config of the app version and the values in params.
 */
public interface JarvisApiService {
    @GET("config/jarvis")
    Call<JarvisDataBean> getConfig(@QueryMap Map<String, Object> params);
}
