/*
 * Reflection helpers that find a field by name on an object's runtime class or any superclass,
 * make it accessible, and read or write it; newInstance builds an object through its no-argument
 * constructor. Caught failures print a stack trace and come back as null or false.
 */
package com.meituan.banma.base.net.util;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 反射工具类
 */
public class ReflectUtils {

    /**
     * 使用默认构造方法构造对象
     */
    public static <T> T newInstance(Class<T> klass) {
        try {
            // Returns null when the class is abstract, is an interface, or has no accessible
            // no-argument constructor. Exceptions thrown by the constructor itself are not caught
            // here.
            return klass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 取到指定对象的指定字段的值
     */
    public static Object getFieldValue(Object target, String fieldName) {
        Field field = findField(target, fieldName);
        if (field != null) {
            try {
                // A null result means either that the field was not found or that its value is
                // null; callers cannot tell the two apart.
                return field.get(target);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 设置指定对象的指定字段的值
     */
    public static boolean setFieldValue(Object target, String fieldName, Object newFieldValue) {
        Field field = findField(target, fieldName);
        if (field != null) {
            try {
                // A value of the wrong type throws IllegalArgumentException, which is not caught,
                // so only a missing field or an access failure yields false.
                field.set(target, newFieldValue);
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 取到指定对象的指定字段，会遍历父类去找
     */
    public static Field findField(Object target, String fieldName) {
        Field field = null;
        if (target != null && !TextUtils.isEmpty(fieldName)) {
            //寻找子类的字段
            field = findFieldInClass(target, target.getClass(), fieldName);
        }
        return field;
    }

    /**
     * 取到指定对象的指定字段，会遍历父类去找
     */
    public static Field findFieldInClass(Object target, Class<?> targetClass, String fieldName) {
        if (target == null || targetClass == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        do {
            try {
                // getDeclaredField sees private fields but only those declared on this exact
                // class, which is why the loop climbs superclasses. The first match wins, so a
                // subclass field hides a parent field with the same name.
                Field field = targetClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Each class level that lacks the field prints a stack trace before the loop moves
                // up, so a deep miss logs once per level.
                e.printStackTrace();
            }

            //寻找父类的字段
            targetClass = targetClass.getSuperclass();
        } while (targetClass != null);

        return null;
    }
}
