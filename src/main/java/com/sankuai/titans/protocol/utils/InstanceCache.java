/*
 * Keeps at most one lazily created instance per caller in a shared static WeakHashMap, with the
 * caller as a weak key and the instance held through a WeakReference. getOrCreate and
 * getOrCreateByReflection both check the cache first. They create only when nothing usable is
 * stored, through a Factory or through ReflectUtils.newInstance2, then store the result. Every
 * access to the map locks on the map itself.
 */
package com.sankuai.titans.protocol.utils;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class InstanceCache {

    /**
     * Weak keys: an entry disappears once its caller is garbage collected. One instance is kept
     * per caller, held weakly, since an instance may keep its caller.
     */
    private static final WeakHashMap<Object, Object> cache = new WeakHashMap<>();

    /**
     * interfaceClazz is checked only for null and is not part of the key. The result is null when
     * the caller has no entry or its instance was collected, and the cast to T is unchecked.
     */
    private static <T> T getCached(final Object caller, final Class<T> interfaceClazz) {
        if (caller != null && interfaceClazz != null) {
            try {
                synchronized (cache) {
                    if (!cache.containsKey(caller)) {
                        return null;
                    }

                    // putCached stores only WeakReferences, so get() returns null once the
                    // instance has been collected.
                    Object instance = ((WeakReference<?>) cache.get(caller)).get();
                    if (instance != null) {
                        return (T) instance;
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    private static void putCached(final Object caller, final Object instance) {
        if (caller != null && instance != null) {
            synchronized (cache) {
                // Replaces any earlier entry for the same caller.
                cache.put(caller, new WeakReference<>(instance));
            }
        }
    }

    public static <T, F> T getOrCreate(final F caller, final Class<T> interfaceClazz, Factory<T> factory) {
        if (caller == null || interfaceClazz == null) {
            return null;
        }

        // A cached instance takes precedence, so the factory runs only on a miss.
        T instance = getCached(caller, interfaceClazz);
        if (instance != null) {
            return instance;
        }

        // A null factory returns null and leaves the cache untouched.
        if (factory == null) {
            return null;
        }

        instance = factory.create();
        // If create returns null, that null is returned but nothing is stored, because putCached
        // ignores null.
        putCached(caller, instance);

        return instance;
    }

    public static <T, F> T getOrCreateByReflection(final F caller, final Class<T> interfaceClazz, Object... constructParams) {
        if (caller == null || interfaceClazz == null) {
            return null;
        }

        T instance = getCached(caller, interfaceClazz);
        if (instance != null) {
            return instance;
        }

        // Loads the class named by interfaceClazz through its own class loader, so it needs a
        // concrete class with a fitting public constructor. Naming an interface gives null, and
        // null is not cached.
        instance = ReflectUtils.newInstance2(interfaceClazz.getClassLoader(), interfaceClazz.getName(), constructParams);
        if (instance != null) {
            putCached(caller, instance);
        }

        return instance;
    }

    /**
     * Drops the entries of all callers at once.
     */
    public static void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }

}
