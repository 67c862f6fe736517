/*
 * Maps prop names to the ReactProp-annotated methods of a class and calls them with values from a
 * props map. settersOf builds each class's map once and caches it. apply walks the props' keys,
 * looks up each key's setter, converts the Dynamic value to the setter's last parameter type
 * through convert, and invokes the setter reflectively. Keys with no setter are skipped.
 */
package com.meituan.msc.uimanager;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.jse.bridge.ReadableMapKeySetIterator;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the {@link ReactProp} setters of a view manager or shadow node class (by prop name) and
 * calls them with the values of a props map, converted to each setter's value type.
 */
class PropsApplier {

    /**
     * Keyed by the concrete class, so a subclass and its superclass each get their own scan and
     * map.
     */
    private static final Map<Class<?>, Map<String, Method>> CACHE = new ConcurrentHashMap<>();

    static Map<String, Method> settersOf(Class<?> cls) {
        // Two threads asking for a new class at once may each build a map; the later put replaces
        // the earlier one.
        Map<String, Method> setters = CACHE.get(cls);
        if (setters == null) {
            setters = new HashMap<>();
            // Walks from the class up to, but not including, Object, so a subclass's annotated
            // method claims a prop name before a superclass's method with the same name.
            // Method.invoke dispatches virtually, so an unannotated override of an inherited
            // setter still runs.
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    ReactProp prop = method.getAnnotation(ReactProp.class);
                    if (prop != null && !setters.containsKey(prop.name())) {
                        // Lets private and package-private setters be invoked.
                        method.setAccessible(true);
                        setters.put(prop.name(), method);
                    }
                }
            }
            CACHE.put(cls, setters);
        }
        return setters;
    }

    /**
     * Calls target's setter for each prop it has one for; a view manager's setters take the view
     * first ({@code view} non-null), a shadow node's only the value.
     */
    static void apply(Object target, Object view, ViewProps props) {
        if (props == null || props.getValue() == null) {
            return;
        }
        Map<String, Method> setters = settersOf(target.getClass());
        ReadableMapKeySetIterator iterator = props.getValue().keySetIterator();
        while (iterator.hasNextKey()) {
            String name = iterator.nextKey();
            Method setter = setters.get(name);
            if (setter == null) {
                continue;
            }
            Class<?>[] types = setter.getParameterTypes();
            // The value is always the last parameter. A view manager's two-argument setter takes
            // the view first, so types[0] is never converted.
            Object value = convert(setter.getAnnotation(ReactProp.class), types[types.length - 1], props.getDynamic(name));
            try {
                // A two-argument setter runs only when a view was given. A one-argument setter
                // runs either way, and the view is then dropped. Setters of any other arity are
                // skipped without error.
                if (view != null && types.length == 2) {
                    setter.invoke(target, view, value);
                } else if (types.length == 1) {
                    setter.invoke(target, value);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Error while updating prop " + name, e);
            } catch (InvocationTargetException e) {
                // Rethrows a setter's own RuntimeException unchanged so callers see its type. A
                // checked cause is wrapped with the prop's name.
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause
                        : new RuntimeException("Error while updating prop " + name, cause);
            }
        }
    }

    /**
     * A null or JS-null value becomes null for a boxed or reference type and the annotation's
     * default for a primitive. A Dynamic parameter receives the value as is, even when it is null.
     */
    private static Object convert(ReactProp prop, Class<?> type, Dynamic value) {
        boolean isNull = value == null || value.isNull();
        if (type == Dynamic.class) {
            return value;
        }
        if (type == String.class) {
            // A number given to a String setter goes through asDouble, so 12 arrives as "12.0".
            return isNull ? null : value.getType() == ReadableType.String ? value.asString() : String.valueOf(value.asDouble());
        }
        if (type == boolean.class || type == Boolean.class) {
            // prop is never null here, because apply only reaches setters that settersOf found by
            // their ReactProp annotation.
            return isNull ? (type == Boolean.class ? null : prop.defaultBoolean()) : value.asBoolean();
        }
        if (type == int.class || type == Integer.class) {
            return isNull ? (type == Integer.class ? null : prop.defaultInt()) : value.asInt();
        }
        if (type == float.class || type == Float.class) {
            // Numbers are read as double and narrowed, e.g. 0.1 becomes the nearest float.
            return isNull ? (type == Float.class ? null : prop.defaultFloat()) : (float) value.asDouble();
        }
        if (type == double.class || type == Double.class) {
            return isNull ? (type == Double.class ? null : prop.defaultDouble()) : value.asDouble();
        }
        if (type == ReadableMap.class) {
            return isNull ? null : value.asMap();
        }
        if (type == ReadableArray.class) {
            return isNull ? null : value.asArray();
        }
        // Parameter types not listed above receive the Dynamic itself.
        return value;
    }
}
