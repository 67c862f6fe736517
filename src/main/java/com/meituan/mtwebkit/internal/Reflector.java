/*
 * Loads and initializes a class through the given loader, invokes one of its static methods by
 * name and keeps the return value for get().
 */
package com.meituan.mtwebkit.internal;

import java.lang.reflect.Method;

/**
 * Calls a static method of a class loaded by name: {@code Reflector.on(cls, loader).call(name, args).get()}.
 */
public final class Reflector {

    private final Class<?> type;
    private Object result;

    private Reflector(Class<?> type) {
        this.type = type;
    }

    public static Reflector on(String className, ClassLoader classLoader) throws ClassNotFoundException {
        return new Reflector(Class.forName(className, true, classLoader));
    }

    public Reflector call(String methodName, Object[] args) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            // The match is by name and argument count only: among overloads of the same arity, the
            // first one getDeclaredMethods returns is invoked, and inherited methods are not
            // searched.
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                result = method.invoke(null, args);
                return this;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + methodName);
    }

    public Object get() {
        return result;
    }
}
