/*
 * Supplies the app-specific settings that BaseRetrofitService reads while it is being constructed:
 * the context, base URL, headers, URL params, extra Retrofit interceptors, and the CIP and sign
 * switches. Most of these values come from BanmaNetManager's config. The single instance is
 * created lazily by the holder class on the first init() call, and that call runs the whole client
 * setup in the base constructor.
 */
package com.meituan.banma.base.net.engine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.engine.interceptor.SchemeInterceptor;
import com.meituan.banma.base.net.engine.interceptor.TraceIdInterceptor;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这一层实现API网络拦截器逻辑。
 *
 */
public final class BanmaRetrofitService extends BaseRetrofitService {

  private BanmaRetrofitService() {}

  public static BanmaRetrofitService init() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  @NonNull
  protected Context getContext() {
    return BanmaNetManager.getAppContext();
  }

  @Override
  @NonNull
  protected String getBaseUrl() {
    return BanmaNetManager.getConfig().getBaseUrl();
  }

  /** 动态 Header */
  @Nullable
  @Override
  protected Map<String, String> getCommonHeaders() {
    Map<String, String> headers = new HashMap<>();
    // Builds a fresh map on each call, so merging extension headers into it in debuggable builds
    // does not change what later calls return.
    headers.put("M-IsNew", "true");
    return headers;
  }

  @Nullable
  @Override
  protected Map<String, String> getExtraHeaders() {
    HashMap<String, String> map = new HashMap<>();
    // The config fills the map, and the extra-header provider asks for it again on every request.
    BanmaNetManager.getConfig().addCommonParams(map);
    return map;
  }

  @Nullable
  @Override
  protected Map<String, String> getUrlParams(String useUrlPath) {
    HashMap<String, String> map = new HashMap<>();
    // Receives the normalized request path per request, or an empty string when the base class
    // probes once at startup.
    BanmaNetManager.getConfig().addCommonParams(map, useUrlPath);
    return map;
  }

  /** trace-id | scheme 拦截 */
  @Nullable
  @Override
  protected List<Interceptor2> getRetrofitInterceptors() {
    TraceIdInterceptor traceIdInterceptor = new TraceIdInterceptor();
    SchemeInterceptor schemeInterceptor = new SchemeInterceptor();
    // The trace-id interceptor goes before the scheme interceptor; the backup channel drops the
    // scheme one when it copies the chain.
    List<Interceptor2> subInterceptors = new ArrayList<>();
    subInterceptors.add(traceIdInterceptor);

    subInterceptors.add(schemeInterceptor);


    return subInterceptors;
  }

  @Override
  protected boolean isCipEnabled() {
    // CIP routing here follows the config's isLogEnabled value.
    return BanmaNetManager.getConfig().isLogEnabled();
  }

  @Override
  protected boolean isSignEnabled() {
    // Sign checking here follows the config's isEncrypted value.
    return BanmaNetManager.getConfig().isEncrypted();
  }

  private static class SingletonHolder {
    static BanmaRetrofitService INSTANCE = new BanmaRetrofitService();
  }

}
