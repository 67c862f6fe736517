/*
 * Supplies subclasses with an SsoApiService for either the main or the secondary base URL. It
 * reads the URL from EnvConfigProvider's current config on every call, through the RetrofitManager
 * singleton.
 */
package com.meituan.ssologin.api;

import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.network.RetrofitManager;
import com.meituan.ssologin.network.SsoApiService;

/**
 * 主要是获取SsoApiService
 */
public class BaseApi {
    /**
     * 获取主域SsoApiService
     */
    public SsoApiService getMainService() {
        return RetrofitManager.getInstance().createService(EnvConfigProvider.getConfig().getMainBaseUrl());//ssoapi主域
    }

    /**
     * 获取二级域名的Service
     * 比如验证码的接口
     */
    public final SsoApiService getSecondaryService() {
        return RetrofitManager.getInstance().createService(EnvConfigProvider.getConfig().getSecondaryBaseUrl());//ssoapi二级域名
    }
}
