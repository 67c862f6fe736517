package com.meituan.banma.router.base.ui;

import android.content.Context;

import com.meituan.banma.router.base.JumpCallback;
import com.meituan.banma.router.base.protocol.ProtocolDataBean;

/**
 * 跳转处理分发接口
 */
public interface RouteHandler<T> {
    /**
     * 返回具体的实现类能识别的Bean的类型
     *
     */
    Class<?> getTargetType();

    /**
     * 处理具体的跳转事件
     *
     * @param context  跳转需要的关键上下文
     * @param bean     跳转协议数据
     * @param callback 跳转事件回调接口
     */
    void handle(Context context, ProtocolDataBean<T> bean, JumpCallback callback);
}
