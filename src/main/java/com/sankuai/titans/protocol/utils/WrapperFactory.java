/*
 * Keeps one wrapper per key object, so repeated wrap calls for a live key return the same
 * instance. Both wrap overloads lock the shared WRAPPERS map. Each reuses a cached entry only when
 * it is an instance of the requested type. Otherwise each builds a new wrapper, from a provider or
 * from the first public constructor that accepts the arguments, and stores it behind a
 * WeakReference.
 */
package com.sankuai.titans.protocol.utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.WeakHashMap;

/**
 * One wrapper per wrapped object: made once (from a provider, or by the wrapper class's
 * constructor taking the given arguments) and reused while both it and the wrapped object live.
 * The cache holds the wrapper weakly, since a wrapper may keep its wrapped object.
 */
public class WrapperFactory {

    /**
     * WeakHashMap holds keys weakly, so an entry drops out once its key is no longer strongly
     * reachable elsewhere.
     */
    private static final WeakHashMap<Object, Object> WRAPPERS = new WeakHashMap<>();

    private static Object cachedFor(Object key) {
        Object cached = WRAPPERS.get(key);
        // A cleared reference yields null, which fails the isInstance check in wrap and leads to a
        // new wrapper being built.
        return cached instanceof WeakReference ? ((WeakReference<?>) cached).get() : cached;
    }

    @SuppressWarnings("unchecked")
    public static <T> T wrap(Object key, Class<T> type, ValueProvider provider) {
        if (key == null || type == null) {
            return null;
        }
        synchronized (WRAPPERS) {
            Object cached = cachedFor(key);
            // A cached wrapper of another class is not returned. A successful build then
            // overwrites it for this key.
            if (type.isInstance(cached)) {
                return (T) cached;
            }
            Object created = provider.getValue();
            // A null from the provider is returned as is, and any older entry for the key stays in
            // place.
            if (created != null) {
                WRAPPERS.put(key, new WeakReference<>(created));
            }
            return (T) created;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T wrap(Object key, Class<T> type, Object... args) {
        if (key == null || type == null) {
            return null;
        }
        synchronized (WRAPPERS) {
            Object cached = cachedFor(key);
            if (type.isInstance(cached)) {
                return (T) cached;
            }
            // Constructors are tried in getConstructors order. The first with the same parameter
            // count, whose parameter types accept every non-null argument, is used. A null
            // argument matches any parameter type, and a primitive parameter type accepts no boxed
            // argument under isInstance.
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length != args.length) {
                    continue;
                }
                boolean matches = true;
                for (int i = 0; i < params.length; i++) {
                    if (args[i] != null && !params[i].isInstance(args[i])) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    try {
                        Object created = constructor.newInstance(args);
                        WRAPPERS.put(key, new WeakReference<>(created));
                        return (T) created;
                    } catch (Exception e) {
                        // Exceptions thrown by the constructor, or by reflective access, are
                        // rethrown unchecked with the cause kept, and nothing is cached.
                        throw new IllegalStateException("cannot wrap with " + type.getName(), e);
                    }
                }
            }
            // Reached when no public constructor fits the argument count and types. Nothing is
            // cached for the key in that case.
            throw new IllegalArgumentException("no constructor of " + type.getName() + " for the given arguments");
        }
    }
}
