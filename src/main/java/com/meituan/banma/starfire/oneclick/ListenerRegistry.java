/*
 * Keeps one OneClickListener per class key and passes each dispatched configuration and message to
 * every registered listener.
 */
package com.meituan.banma.starfire.oneclick;

import android.support.annotation.NonNull;

import com.meituan.banma.starfire.config.bean.OneClickConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 独立的内部注册表, 提供外部的注册入口
 */
public class ListenerRegistry {

    /**
     * Keyed by the registering class, so registering again with the same class replaces the
     * earlier listener rather than adding another.
     */
    private final ConcurrentHashMap<Class, OneClickListener> listeners = new ConcurrentHashMap<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(@NonNull OneClickListener listener, @NonNull Class clazz) {
        listeners.put(clazz, listener);
    }

    public void dispatch(OneClickConfiguration configuration, String msg) {
        // ConcurrentHashMap iteration has no defined order and is weakly consistent, so a listener
        // registered during a dispatch may or may not be called.
        for (Map.Entry<Class, OneClickListener> entry : listeners.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().onOneClickChanged(configuration, msg);
            }
        }
    }

    private static class InstanceHolder {
        private static ListenerRegistry INSTANCE = new ListenerRegistry();
    }

}
