package com.meituan.network.request;

import com.sankuai.meituan.retrofit2.Interceptor2;

import java.util.List;

/**
 * Replacement for the network library's request set-up: what a container hands its request API
 * once, before the first request (user agent, base URL of relative requests, switches and the
 * interceptors every request passes).
 */
public class RequestConfig {
    public String userAgent;
    public String baseUrl;
    public boolean enabled;
    public boolean debug;
    public List<Interceptor2> interceptors;
}
