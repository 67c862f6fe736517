/*
 * Reads and writes a field by name through reflection, using setAccessible to get past access
 * modifiers. When no class is given, the target's runtime class is used. getDeclaredField searches
 * only that exact class, so a field declared in a superclass raises NoSuchFieldException to the
 * caller.
 */
package com.meituan.msc.viewkit;

import java.lang.reflect.Field;

public class ReflectionUtils {

    public static void setField(Class<?> clazz, Object target, String name, Object value) throws Exception {
        Field field;
        if (target != null && clazz == null) {
            clazz = target.getClass();
        }
        field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static <T> T getField(Object target, String name) throws Exception {
        return getField(null, target, name);
    }

    public static <T> T getField(Class<?> clazz, Object target, String name) throws Exception {
        Field field;
        if (target != null && clazz == null) {
            clazz = target.getClass();
        }
        field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        // This is an unchecked cast, so a wrong T surfaces as a ClassCastException at the caller's
        // assignment.
        return (T) field.get(target);
    }

}
