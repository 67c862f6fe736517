/*
 * Maps reflective Type values to raw classes and type arguments, and builds ParameterizedType
 * values from a class and its arguments. getRawType recurses through array components and wildcard
 * upper bounds, and getActualTypeArguments falls back on getRawType when a type carries no
 * arguments. The class holds no state.
 */
package com.meituan.android.turbo;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Raw classes and type arguments of declared types.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * Resolves nested types by recursion: for List<String>[] the component List<String> gives
     * List.class, and an empty array of it gives List[].class. A wildcard ? extends Number gives
     * Number.class, ? super X gives Object.class because its upper bound is Object, and a type
     * variable gives Object.class whatever its bounds.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
            return java.lang.reflect.Array.newInstance(component, 0).getClass();
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        throw new IllegalArgumentException("unsupported type: " + type);
    }

    /**
     * The parameterized type raw<args>, e.g. parameterize(Map.class, String.class, Long.class).
     */
    public static ParameterizedType parameterize(final Class<?> raw, final Type... args) {
        // Copies the arguments so later changes to the caller's array don't alter this type;
        // getActualTypeArguments hands out copies for the same reason.
        final Type[] arguments = args.clone();
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return arguments.clone();
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return raw.getEnclosingClass();
            }

            @Override
            public boolean equals(Object o) {
                // Equal to any ParameterizedType, including the JDK's own, that has the same raw
                // class and arguments; the owner type is not compared.
                return o instanceof ParameterizedType
                        && raw.equals(((ParameterizedType) o).getRawType())
                        && java.util.Arrays.equals(arguments, ((ParameterizedType) o).getActualTypeArguments());
            }

            @Override
            public int hashCode() {
                return raw.hashCode() ^ java.util.Arrays.hashCode(arguments);
            }

            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder(raw.getName()).append('<');
                for (int i = 0; i < arguments.length; i++) {
                    sb.append(i == 0 ? "" : ", ").append(arguments[i].getTypeName());
                }
                return sb.append('>').toString();
            }
        };
    }

    /**
     * The type arguments; a raw generic type gives Object for each of its parameters.
     */
    public static Type[] getActualTypeArguments(Type type) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments();
        }
        Class<?> raw = getRawType(type);
        int count = Math.max(raw.getTypeParameters().length, 2);
        Type[] types = new Type[count];
        for (int i = 0; i < count; i++) {
            types[i] = Object.class;
        }
        return types;
    }
}
