/*
 * Reflection helpers: one reads a generic type argument of a class's direct superclass, and the
 * other loads a class by name through a given loader and constructs it. With arguments,
 * createInstance first matches public constructors against the arguments' runtime classes. If none
 * match, it retries with wrapper classes swapped for primitives. Failures are caught and printed,
 * so callers get null instead of an exception.
 */
package com.sankuai.titans.protocol.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtils2 {

    /**
     * 用于获取实际类中泛型的类型
     */
    public static Type getGenericArgumentType(Class<?> clazz, int index) {
        // Stays null when the superclass is not parameterized or the index is out of range. For
        // example, a class extending BackgroundTask<String> gives String for index 0.
        Type type = null;
        try {
            if (clazz.getGenericSuperclass() instanceof ParameterizedType) {
                type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[index];
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return type;
    }


    /**
     * 反射创建实例
     *
     * @param classLoader 类加载器
     * @param simpleName  类名
     * @param args        该类的构造函数参数
     * @return null if failed
     */
    public static <T> T createInstance(ClassLoader classLoader, String simpleName, Object... args) {
        Object object = null;
        if (args.length == 0) {
            // 处理无参构造函数
            try {
                object = classLoader.loadClass(simpleName).newInstance();
            } catch (Throwable e) {
                System.out.println(Log.getStackTraceString(e));
            }
        } else {
            // 处理带参构造函数
            // 获取类型信息
            int length = args.length;
            Class<?>[] paramTypes = new Class[length];
            for (int idx = 0; idx < length; idx++) {
                // Uses runtime classes, so a null argument throws NullPointerException here,
                // outside any try block.
                paramTypes[idx] = args[idx].getClass();
            }
            // 第一次尝试
            try {
                Constructor<?>[] constructors = classLoader.loadClass(simpleName).getConstructors();
                for (Constructor<?> constructor : constructors) {
                    Class<?>[] constructorParamTypes = constructor.getParameterTypes();
                    // A constructor matches only if each parameter type accepts the argument's
                    // class, checked left to right with a break on the first miss. Reaching the
                    // last index creates the instance; if several constructors match, the last
                    // one's instance is kept. Example: ("a", 5) matches (String, Integer) or
                    // (Object, Number) but not (String, int).
                    if (paramTypes.length == constructorParamTypes.length) {
                        for (int j = 0; j < paramTypes.length; j++) {
                            if (constructorParamTypes[j].isAssignableFrom(paramTypes[j])) {
                                if (j == paramTypes.length - 1) {
                                    object = classLoader
                                            .loadClass(simpleName)
                                            .getConstructor(constructorParamTypes)
                                            .newInstance(args);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                System.out.println(Log.getStackTraceString(e));
            }

            // Reached when no public constructor accepted the runtime classes, as with a (String,
            // int) constructor and an Integer argument.
            if (object == null) {
                // 第一次尝试失败，考虑到有自动拆装箱问题
                // 第二次尝试
                boolean autoLoader = false;
                for (int j = 0; j < length; j++) {
                    Class<?> classType = paramTypes[j];
                    try {
                        // Wrappers such as Integer have a public static TYPE field holding their
                        // primitive class. Other classes throw here and keep their own class.
                        Field typeField = classType.getField("TYPE");
                        Object basicType = typeField.get(null);
                        if (basicType == null) {
                            continue;
                        }
                        if (!((Class<?>) basicType).isPrimitive()) {
                            continue;
                        }
                        paramTypes[j] = (Class<?>) basicType;
                        // Records that some type changed, since an unchanged array would only
                        // repeat the failed match.
                        autoLoader = true;
                    } catch (Throwable e) {
                        // ignore,because this requires basic type
                    }
                }

                // 如果第二次尝试有需要，则再尝试
                if (autoLoader) {
                    try {
                        Constructor<?>[] constructors = classLoader
                                .loadClass(simpleName)
                                .getConstructors();
                        for (Constructor<?> constructor : constructors) {
                            Class<?>[] constructorParamTypes = constructor.getParameterTypes();
                            if (paramTypes.length == constructorParamTypes.length) {
                                for (int j = 0; j < paramTypes.length; j++) {
                                    // Between primitive classes, isAssignableFrom holds only for
                                    // identical types, so int now matches int. Reflection unboxes
                                    // the Integer argument when invoking.
                                    if (constructorParamTypes[j].isAssignableFrom(paramTypes[j])) {
                                        if (j == paramTypes.length - 1) {
                                            object = classLoader
                                                    .loadClass(simpleName)
                                                    .getConstructor(constructorParamTypes)
                                                    .newInstance(args);
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        System.out.println(Log.getStackTraceString(e));
                    }
                }
            }
        }
        // Unchecked cast: a mismatched T fails with ClassCastException at the caller's assignment,
        // not here.
        return (T) object;
    }

}
