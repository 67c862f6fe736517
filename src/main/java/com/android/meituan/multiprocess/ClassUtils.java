package com.android.meituan.multiprocess;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ClassUtils {
    private ClassUtils() {
    }

    /**
     * The class given as the first type argument where clazz (or a superclass) extends a generic
     * class, e.g. Sender extends EventPublisher&lt;Msg&gt; gives Msg; null when there is none.
     */
    public static Class<?> getTypeArgument(Class<?> clazz) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
                if (argument instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) argument).getRawType();
                }
                return null;
            }
            current = current.getSuperclass();
        }
        return null;
    }
}
