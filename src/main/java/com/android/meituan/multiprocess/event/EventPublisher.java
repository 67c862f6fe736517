/*
 * Publishes a value across processes through the EventBus singleton, under a key derived from the
 * concrete publisher subclass, which is the key an EventSubscriber built from that class
 * subscribes under; null values and empty names are dropped silently.
 */
package com.android.meituan.multiprocess.event;

import android.text.TextUtils;

import com.android.meituan.multiprocess.ClassUtils;
import com.android.meituan.multiprocess.EventBus;
import com.android.meituan.multiprocess.exception.TransferException;

/**
 * 事件发布器
 * 不要直接使用EventBus#publish
 * 使用EventPublisher可以降低消息的使用范围
 *
 */
public abstract class EventPublisher<InputType> {
    /**
     * The key ignores the value and depends only on getClass().
     */
    String keyFor(InputType value) {
        return EventSubscriber.buildKey(getClass(), ClassUtils.getTypeArgument(getClass()));
    }

    /**
     * 跨进程发布事件
     *
     * @param eventName 事件名称
     * @param value     参数数据
     */
    public final void publish(String eventName, InputType value) throws TransferException {
        if (value == null || TextUtils.isEmpty(eventName))
            return;
        EventBus.getInstance().publish(eventName, keyFor(value), value);
    }
}
