package com.sankuai.common.utils;

import java.lang.reflect.Field;

/**
 * Replacement for the common-utils reflection helper (outside library): reads a declared field
 * of the object's class or a superclass, or null.
 */
public class ReflectUtils {

    public static Object getValue(Object target, String fieldName) {
        if (target == null || fieldName == null) {
            return null;
        }
        Class<?> cls = target.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
