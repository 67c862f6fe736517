/*
 * Reflection helpers. newInstance2 builds an object of a named class by matching its arguments'
 * runtime classes against public constructors, and getSuperclassTypeArgument reads one generic
 * type argument of a class's direct superclass. Both return null on failure and print the
 * exceptions they catch instead of rethrowing them.
 */
package com.sankuai.titans.protocol.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtils {

    /**
     * Creates an instance of the named class through a public constructor whose parameter
     * types accept the given values, retrying with primitive types for boxed values.
     *
     * @param classLoader class loader used to load the class
     * @param className   name of the class to instantiate
     * @param paramValues constructor argument values
     */
    public static <T> T newInstance2(ClassLoader classLoader, String className, Object... paramValues) {
        T result = null;
        // find with param class type
        Class<?>[] paramClasses = new Class<?>[paramValues.length];
        for (int i = 0; i < paramValues.length; i++) {
            paramClasses[i] = paramValues[i].getClass();
        }

        // With arguments, every public constructor of the same arity is checked; with none, the
        // no-argument constructor is used through Class.newInstance.
        if (paramClasses.length != 0) {
            try {
                // match class
                for (Constructor<?> clazzC : classLoader.loadClass(className).getConstructors()) {
                    Class<?>[] typesStudent = clazzC.getParameterTypes();
                    if (!(paramClasses.length == typesStudent.length)) {
                        continue;
                    }
                    // match position and class type
                    int i;
                    // Positions are checked in turn, stopping at the first parameter type that
                    // cannot accept the argument's class, and only passing the last position
                    // builds the object. For example, arguments (String, Integer) fit a
                    // constructor (Object, Number), since Object accepts String and Number accepts
                    // Integer.
                    for (i = 0; i < paramClasses.length; i++) {
                        if (typesStudent[i].isAssignableFrom(paramClasses[i])) {
                            if (i == paramClasses.length - 1) {
                                // The loop over constructors continues after a match, so when
                                // several fit, the last one visited is used, and getConstructors
                                // returns them in no set order.
                                result = (T) classLoader.loadClass(className)
                                        .getConstructor(typesStudent)
                                        .newInstance(paramValues);
                            }
                        } else {
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                System.out.println(Log.getStackTraceString(t));
            }
        } else {
            // find by default Constructor
            try {
                // Needs an accessible no-argument constructor; any failure is printed and leaves
                // result null.
                result = (T) classLoader.loadClass(className).newInstance();
            } catch (Throwable t) {
                System.out.println(Log.getStackTraceString(t));
            }
        }

        if (result != null) {
            return result;
        }

        // try again with boxed types replaced by their primitive types
        boolean extendedClassType = false;
        // Each wrapper class is replaced by its primitive through the wrapper's public static TYPE
        // field, so Integer becomes int. A class without such a field, or whose TYPE is not
        // primitive, keeps its own class.
        for (int i = 0; i < paramClasses.length; i++) {
            Class<?> clazz = paramClasses[i];
            Class<?> extended;
            try {
                extended = (Class<?>) clazz.getField("TYPE").get(null);
                if (extended == null || !extended.isPrimitive()) {
                    continue;
                }
            } catch (Throwable ignore) {
                continue;
            }
            try {
                paramClasses[i] = extended;
            } catch (Throwable ignore) {
            }
            extendedClassType = true;
        }

        // Without a wrapper argument, a second scan could match nothing new, so the null result is
        // returned. The no-argument path always ends here.
        if (!extendedClassType) {
            return result;
        }

        // find by extended classes
        try {
            // Same matching as the first scan, now with primitive types, and newInstance unboxes
            // the values. For example, arguments ("a", 5) fail against a constructor (String, int)
            // the first time and match it here. Every wrapper is switched at once, so this scan
            // matches only constructors that take all of them as primitives.
            for (Constructor<?> clazzC : classLoader.loadClass(className).getConstructors()) {
                Class<?>[] typesStudent = clazzC.getParameterTypes();
                if (!(paramClasses.length == typesStudent.length)) {
                    continue;
                }
                // match position and class type
                int i;
                for (i = 0; i < paramClasses.length; i++) {
                    if (typesStudent[i].isAssignableFrom(paramClasses[i])) {
                        if (i == paramClasses.length - 1) {
                            result = (T) classLoader.loadClass(className)
                                    .getConstructor(typesStudent)
                                    .newInstance(paramValues);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            System.out.println(Log.getStackTraceString(t));
        }

        return result;
    }

    /**
     * Returns the type argument at the given index of clazz's direct generic superclass. It
     * returns null when that superclass is not parameterized or the index is out of range, in
     * which case the exception is printed. For class A extends Base<String, Integer>, index 1
     * gives Integer.
     */
    public static Type getSuperclassTypeArgument(Class<?> clazz, int index) {
        Type result = null;
        try {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                result = types[index];
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
