package com.meituan.android.mrn.module;

import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.List;

/**
 * Supplies interceptors for the requests pages make through the container's network module.
 */
public interface RequestInterceptorProvider {
    List<Interceptor2> getInterceptors();
}
