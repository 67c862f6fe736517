package com.meituan.msi.module;

import android.content.Context;

import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.dispather.EventDispatcher;

/**
 * API 模块
 */
public interface ApiModule {
    /**
     * API模块 注册
     *
     * @param apiContext 模块关联的Context
     */
    void attach(ApiContext apiContext);

    /**
     * API模块 初始化
     *
     * @param context    应用 Context
     * @param dispatcher 事件通道
     */
    void init(Context context, EventDispatcher dispatcher);

    /**
     * 应用 destroy 方法
     */
    void destroy(Context context);
}
