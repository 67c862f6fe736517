/*
 * createInstance is the single entry point. It hands off to newInstance, which loads and
 * initializes the class through the given loader and uses accepts and box to match the arguments
 * against public constructors. Nothing is thrown to the caller: every failure goes to
 * ServiceLoader.reportError and null is returned. Placeholder classes are created while holding
 * the InstanceFactory class lock, so two threads cannot both create the same one.
 */
package com.sankuai.meituan.serviceloader;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Creates the implementation named in the registry. With no args the no-argument constructor is
 * used, else the first public constructor whose parameters accept the args. A class listed in
 * ServiceLoader.placeholderClasses is created once: its Void.class placeholder is replaced by the
 * instance, which every later lookup gets.
 */
final class InstanceFactory {
    private InstanceFactory() {
    }

    static Object createInstance(ClassLoader classLoader, String className, Object[] args) {
        Map<String, Object> placeholders = ServiceLoader.placeholderClasses;
        // containsKey is checked without the lock, and get is repeated inside it, so a thread that
        // waited sees the instance the first thread stored.
        if (placeholders != null && placeholders.containsKey(className)) {
            synchronized (InstanceFactory.class) {
                Object existing = placeholders.get(className);
                // Void.class means not yet created. Any other non-null value is the shared
                // instance.
                if (existing != null && existing != Void.class) {
                    return existing;
                }
                Object created = newInstance(classLoader, className, args);
                // A failed creation returns null, which is not stored, so the Void.class
                // placeholder stays and the next lookup tries again.
                if (created != null) {
                    placeholders.put(className, created);
                }
                return created;
            }
        }
        return newInstance(classLoader, className, args);
    }

    private static Object newInstance(ClassLoader classLoader, String className, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className, true, classLoader);
            if (args == null || args.length == 0) {
                // getDeclaredConstructor with setAccessible reaches even a private no-argument
                // constructor. The path with arguments considers only public constructors.
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
            // getConstructors returns public constructors in no particular order, so when several
            // accept the arguments, which one runs is not fixed.
            for (Constructor<?> constructor : clazz.getConstructors()) {
                if (accepts(constructor.getParameterTypes(), args)) {
                    return constructor.newInstance(args);
                }
            }
            ServiceLoader.reportError(new NoSuchMethodException(className + " has no constructor for the given arguments"));
        } catch (Throwable t) {
            ServiceLoader.reportError(t);
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any reference parameter but never a primitive one.
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            // Boxing lets an Integer argument fit an int parameter. There is no widening, so an
            // Integer does not fit a long parameter.
            if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        // After the checks above only char and void remain, and void cannot be a parameter type,
        // so this branch means char.
        return Character.class;
    }
}
