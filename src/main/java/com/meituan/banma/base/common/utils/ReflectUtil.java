/*
 * Wraps Java reflection so callers can create objects, read and write fields, and call static
 * methods without handling checked exceptions. Each field accessor makes the field accessible
 * before reading or writing it. On IllegalAccessException it prints the stack trace, and getters
 * return a fixed fallback value instead of throwing. invokeMethod hands the lookup to findMethod,
 * which also searches superclasses, and then invokes the result with the class object as receiver.
 * Handled failures come back as null or a sentinel value, so callers must check results.
 */
package com.meituan.banma.base.common.utils;

import android.util.Log;

import com.meituan.banma.base.common.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectUtil {
    /**
     * Every Exception from Class.forName, such as ClassNotFoundException, is printed and turned
     * into null, so callers must null-check the result.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Relies on a no-argument constructor. An InstantiationException or IllegalAccessException
     * yields null, as for an interface, an abstract class, a primitive type or a private
     * constructor.
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setIntField(Object obj, Field field, int value) {
        try {
            // setAccessible lets private fields be written. setInt also widens the value, so it
            // can store into long, float or double fields.
            field.setAccessible(true);
            field.setInt(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static int getIntField(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return field.getInt(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // The -1 fallback on access failure cannot be told apart from a stored -1. The long,
            // float and double getters below follow the same convention.
            return -1;
        }
    }

    public static void setLongField(Object obj, Field field, long value) {
        try {
            field.setAccessible(true);
            field.setLong(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static long getLongField(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return field.getLong(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void setFloatField(Object obj, Field field, float value) {
        try {
            field.setAccessible(true);
            field.setFloat(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static float getFloatField(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return field.getFloat(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return -1.0f;
        }
    }

    public static void setDoubleField(Object obj, Field field, double value) {
        try {
            field.setAccessible(true);
            field.setDouble(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static double getDoubleField(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return field.getDouble(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return -1.0d;
        }
    }

    public static void setBooleanField(Object obj, Field field, boolean value) {
        try {
            field.setAccessible(true);
            field.setBoolean(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static boolean getBooleanField(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return field.getBoolean(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // Here the fallback is false, which likewise matches a real stored false.
            return false;
        }
    }

    public static void setStringField(Object obj, Field field, String value) {
        try {
            field.setAccessible(true);
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static String getStringField(Object obj, Field field) {
        try {
            field.setAccessible(true);
            Object value = field.get(obj);
            // A null value or a non-String value becomes "", e.g. a field holding Integer 5 reads
            // as an empty string.
            return value instanceof String ? (String) value : "";
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setField(Object parent, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(parent, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Object getField(Object parent, Field field) {
        try {
            field.setAccessible(true);
            return field.get(parent);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // On access failure, a new instance of the field's declared type is returned instead.
            // For a primitive or interface type, newInstance gives null.
            return newInstance(field.getType());
        }
    }

    public static Field findField(Object requestBodyEntity, String fieldName) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses, so an
            // inherited field returns null. A null object also returns null, because its exception
            // is caught.
            Field field = requestBodyEntity.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T invokeMethod(Class<?> clazz, String methodName) {
        // Empty type and argument arrays select the no-argument method.
        return invokeMethod(clazz, methodName, new Class[0], new Object[0]);
    }

    // The class object itself is passed as receiver, so this targets static methods.
    public static <T> T invokeMethod(Class<?> clazz, String methodName, Class[] argsTypes, Object[] args) {
        // Null inputs or unequal lengths, e.g. one type with two arguments, return null before any
        // lookup.
        if (clazz == null || methodName == null || argsTypes == null || args == null || argsTypes.length != args.length) {
            return null;
        }
        try {
            Method method = findMethod(clazz, methodName, argsTypes);
            if (method != null) {
                method.setAccessible(true);
                // The cast to T is unchecked, so a wrong expected type fails at the caller's
                // assignment rather than here.
                return (T) method.invoke(clazz, args);
            }
        } catch (Throwable t) {
            // Any Throwable ends as a null result after being logged with its stack trace. This
            // includes an exception thrown by the target method, which arrives inside an
            // InvocationTargetException.
            Logger.error("ReflectUtil", "Invoke " + methodName + "(" + Arrays.toString(argsTypes) + ") of " + clazz + " error\n" + Log.getStackTraceString(t));
        }
        return null;
    }

    // Walks up the class hierarchy until the declared method is found.
    private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] argsTypes) {
        try {
            // Parameter types must match exactly: a method declared with an Object parameter is
            // not found when asked for String.
            return clazz.getDeclaredMethod(methodName, argsTypes);
        } catch (NoSuchMethodException e) {
            Class superClazz = clazz.getSuperclass();
            // Past the top of the hierarchy the search ends with null, which invokeMethod returns
            // as its result.
            if (superClazz == null) {
                return null;
            }
            return findMethod(superClazz, methodName, argsTypes);
        }
    }
}
