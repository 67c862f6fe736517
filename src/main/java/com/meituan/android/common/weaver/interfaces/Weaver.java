/*
 * Holds process-wide state: the current tracer and one singleton that keeps listener lists keyed
 * by listener type. Tracer users either null-check sTracer themselves or call getTracer, which
 * never returns null.
 */
package com.meituan.android.common.weaver.interfaces;

import android.support.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.tracer.ITracer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the first-screen (FFP) library: the tracer that receives its trace points and the
 * listeners registered per listener type.
 */
public class Weaver {

    /**
     * Null means no tracing. Code that reads this field directly must check for null.
     */
    public static volatile ITracer sTracer;

    /**
     * Ignores every call, so code using getTracer can trace without checking whether a tracer is
     * set.
     */
    private static final ITracer EMPTY_TRACER = new ITracer() {
        @Override
        public void beginSection(@NonNull String section) {
        }

        @Override
        public void endSection() {
        }

        @Override
        public void endSection(@NonNull Map<String, Object> args) {
        }

        @Override
        public void setCounter(@NonNull String name, long value) {
        }

        @Override
        public void traceInstant(@NonNull String instant) {
        }

        @Override
        public void asyncBeginSection(@NonNull String section) {
        }

        @Override
        public void asyncEndSection(@NonNull String section) {
        }
    };

    private static final Weaver sWeaver = new Weaver();

    /**
     * Every list in this map is a CopyOnWriteArrayList created by registerListener. The cast there
     * depends on that.
     */
    private final Map<Class<?>, List<Object>> mListeners = new ConcurrentHashMap<>();

    @NonNull
    public static ITracer getTracer() {
        ITracer tracer = sTracer;
        return tracer != null ? tracer : EMPTY_TRACER;
    }

    @NonNull
    public static Weaver getWeaver() {
        return sWeaver;
    }

    /**
     * The second lookup under the lock stops two threads, each registering the first listener of a
     * type, from both putting a list and losing one listener. addIfAbsent ignores a listener that
     * is already registered.
     */
    public <T> void registerListener(@NonNull T listener, @NonNull Class<T> type) {
        List<Object> list = mListeners.get(type);
        if (list == null) {
            synchronized (mListeners) {
                list = mListeners.get(type);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    mListeners.put(type, list);
                }
            }
        }
        ((CopyOnWriteArrayList<Object>) list).addIfAbsent(listener);
    }

    /**
     * An unknown type or listener leaves the lists unchanged. A list that becomes empty stays in
     * the map.
     */
    public <T> void unregisterListener(@NonNull T listener, @NonNull Class<T> type) {
        List<Object> list = mListeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }
}
