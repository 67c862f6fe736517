package com.meituan.passport.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The web-page (KNB) bridge handlers passport registers, each under the key "handlerClass_method".
 */
public class HandlerRegistry {

    private static final HandlerRegistry instance = new HandlerRegistry();

    private final Set<String> keys = new HashSet<>();

    public static HandlerRegistry getInstance() {
        return instance;
    }

    public String getHandlerKey(String handlerClass, String method) {
        return handlerClass + "_" + method;
    }

    public synchronized void register(String key) {
        keys.add(key);
    }
}
