/*
 * Subscribes listeners to values published by one EventPublisher subclass. The constructor builds
 * the same kind of class-based key the publisher uses and stores it in the processName field,
 * while the ListenerRegistry receives the constructor's processName argument. subscribe registers
 * a wrapper on the EventBus under that key. The wrapper unwraps each WrapperParcelable and
 * forwards it only when the registry's name is "all_process" or equals the event name.
 */
package com.android.meituan.multiprocess.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.meituan.multiprocess.ClassUtils;
import com.android.meituan.multiprocess.EventBus;
import com.android.meituan.multiprocess.WrapperParcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件跨进程订阅
 *
 */
public class EventSubscriber<InputType> {
    private final String processName;
    private final ListenerRegistry<InputType> registry;

    private static <T> ListenerRegistry<T> createRegistry(@NonNull String processName) {
        return new ListenerRegistry<>(processName);
    }

    public <T extends EventPublisher<InputType>> EventSubscriber(String processName, Class<T> listenerClass) {
        // The unqualified processName on the next line is the parameter, not this field.
        this.processName = buildKey(listenerClass, ClassUtils.getTypeArgument(listenerClass));
        registry = createRegistry(processName);
    }

    public <T extends EventPublisher<InputType>> EventSubscriber(Class<T> listenerClass) {
        this("all_process", listenerClass);
    }

    /**
     * 订阅EventPublisher#publish发布的消息
     * 消息可以跨进程消费
     *
     * @param listener 订阅者
     */
    public boolean subscribe(@NonNull EventListener<InputType> listener) {
        return registry.register(processName, listener);
    }

    /**
     * Example: Foo.class with String.class gives "com.x.Foo#java.lang.String"; a null value class
     * gives "com.x.Foo#".
     */
    static String buildKey(@NonNull Class<?> listenerClass, @Nullable Class<?> valueClass) {
        return listenerClass.getName() + '#' + (valueClass == null ? "" : valueClass.getName());
    }

    private static final class ListenerRegistry<InputType> {

        private final String processName;

        /**
         * Maps each caller's listener to the wrapper registered on the EventBus, so a listener is
         * registered at most once per registry.
         */
        private final Map<EventListener<InputType>, EventListener> listeners;

        private <T extends EventPublisher<InputType>> ListenerRegistry(String processName) {
            this.processName = processName;
            listeners = new ConcurrentHashMap<>();
        }

        private boolean register(@NonNull final String eventKey, @NonNull final EventListener<InputType> listener) {

            if (eventKey == null || eventKey.length() == 0 || listener == null || listeners.containsKey(listener))
                return false;
            final EventListener wrapper = new EventListener<WrapperParcelable>() {
                @Override
                public void onEvent(String eventName, WrapperParcelable data) {
                    // Null payloads are skipped, and the payload is cast unchecked to InputType.
                    if (data == null)
                        return;
                    // 只转发来自全部进程或指定进程的事件
                    if ("all_process".equals(processName) || eventName.equals(processName))
                        listener.onEvent(eventName, (InputType) data.getData());
                }
            };
            boolean registered = EventBus.getInstance().subscribe(eventKey, wrapper);
            // The listener is recorded only when the bus accepted the wrapper, so a failed
            // subscribe can be retried.
            if (registered)
                listeners.put(listener, wrapper);
            return registered;
        }
    }
}
