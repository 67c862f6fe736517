package com.meituan.banma.router.base.protocol;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * When called from Router, flag is the protocol's pageType.
 */
public interface Interceptor {

    /**
     * 拦截
     *
     * @param flag 分发时携带的标识
     * @param dataBean 协议解析结果bean
     * @param continuation 用于通知是否继续路由
     */
    void intercept(int flag, @NonNull ProtocolDataBean<Map<String, String>> dataBean, @NonNull Continuation continuation);
}
