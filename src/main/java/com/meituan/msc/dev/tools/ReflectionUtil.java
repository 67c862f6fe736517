package com.meituan.msc.dev.tools;

import java.lang.reflect.Field;

/**
 * Reads and writes a named field through reflection, turning off access checks first; any
 * reflection exception propagates to the caller.
 */
public class ReflectionUtil {

    public static void setField(Class<?> clz, Object obj, String fieldName, Object fieldValue)
            throws Exception {
        // Without an explicit class, the object's runtime class is used. getDeclaredField sees
        // only fields declared on that exact class, so a field inherited from a superclass needs
        // its declaring class passed. Passing a class and a null object targets a static field.
        if (obj != null && clz == null) {
            clz = obj.getClass();
        }
        Field field = clz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, fieldValue);
    }

    public static <T> T getField(Object obj, String fieldName)
            throws Exception {
        return getField(null, obj, fieldName);
    }

    public static <T> T getField(Class<?> clz, Object obj, String fieldName)
            throws Exception {
        // Applies the same class resolution as setField. The cast to T is unchecked, so a wrong
        // type surfaces at the caller's assignment.
        if (obj != null && clz == null) {
            clz = obj.getClass();
        }
        Field field = clz.getDeclaredField(fieldName);
        field.setAccessible(true);
        //noinspection unchecked
        return (T) field.get(obj);
    }
}
