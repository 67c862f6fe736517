/*
 * Maps between org.json objects and plain Java objects by reflection over the fields marked
 * JsonProperty, inherited ones included. convertValue picks the direction. A JSONObject is read
 * into a new instance of the target type through fromJSONObject and readValue. Any object asked
 * for as JSONObject is written through toJSONObject and writeValue. Both directions recurse into
 * nested objects and lists. The annotated fields of each class are found once and cached, and
 * reading and writing share that cache.
 */
package com.meituan.msc.dev.devtools.json;

import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the DevTools protocol's JSON and the Java objects of the domains: the fields
 * marked {@link JsonProperty} are read and written under their names.
 */
public class JsonConverter {

    /**
     * Keyed by Class identity and guarded by its own lock in fieldsOf, so calls from several
     * threads build and share one field list per class.
     */
    private final Map<Class<?>, List<Field>> fieldCache = new IdentityHashMap<>();

    /**
     * Converts fromValue (a JSONObject, or an object with {@link JsonProperty} fields) to
     * toValueType; null stays null.
     */
    @SuppressWarnings("unchecked")
    public <T> T convertValue(Object fromValue, Class<T> toValueType) throws IllegalArgumentException {
        if (fromValue == null) {
            return null;
        }
        // A value already of the target type is returned unchanged, so a JSONObject asked for as
        // JSONObject is not copied. With Object as the target this check is skipped, so a
        // JSONObject asked for as Object goes through fromJSONObject.
        if (toValueType != Object.class && toValueType.isAssignableFrom(fromValue.getClass())) {
            return (T) fromValue;
        }
        try {
            if (fromValue instanceof JSONObject) {
                return fromJSONObject((JSONObject) fromValue, toValueType);
            } else if (toValueType == JSONObject.class) {
                return (T) toJSONObject(fromValue);
            }
        } catch (JSONException | ReflectiveOperationException e) {
            // JSON and reflection failures both reach the caller as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        // Reached when neither side is a JSONObject; for example, a String asked for as Integer is
        // refused.
        throw new IllegalArgumentException("Cannot convert " + fromValue.getClass().getName() + " to " + toValueType.getName());
    }

    public <T> T convert(Object fromValue, Class<T> toValueType) {
        return convertValue(fromValue, toValueType);
    }

    public <T> T fromJson(Object fromValue, Class<T> toValueType) {
        return convertValue(fromValue, toValueType);
    }

    private List<Field> fieldsOf(Class<?> type) {
        synchronized (fieldCache) {
            List<Field> fields = fieldCache.get(type);
            if (fields == null) {
                fields = new ArrayList<>();
                // Walks up from the class to just below Object, so inherited JsonProperty fields
                // come after the class's own; static fields are skipped.
                for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.isAnnotationPresent(JsonProperty.class) && !Modifier.isStatic(field.getModifiers())) {
                            // Made accessible once here, so private fields can be read and set
                            // later without further checks.
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                fieldCache.put(type, fields);
            }
            return fields;
        }
    }

    private <T> T fromJSONObject(JSONObject json, Class<T> type) throws JSONException, ReflectiveOperationException {
        // The target type needs a no-argument constructor, which may be private; without one, the
        // NoSuchMethodException ends as IllegalArgumentException.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T instance = constructor.newInstance();
        for (Field field : fieldsOf(type)) {
            Object value = json.opt(field.getName());
            // A missing key and a JSON null are treated the same. A required field fails the whole
            // read, while an optional one keeps the value the constructor gave it.
            if (value == null || value == JSONObject.NULL) {
                if (field.getAnnotation(JsonProperty.class).required()) {
                    throw new JSONException("Missing required field: " + field.getName());
                }
                continue;
            }
            field.set(instance, readValue(value, field.getType(), field.getGenericType()));
        }
        return instance;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object readValue(Object value, Class<?> type, Type genericType) throws JSONException, ReflectiveOperationException {
        // For these target types the JSON value is stored as it is.
        if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            return value;
        }
        if (type == String.class) {
            // Any JSON value becomes its text; for example, the number 5 becomes "5".
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed through Number; for example, 3.9 read into an int field gives
            // 3.
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        if (type.isEnum()) {
            // Enums are read by constant name, such as "GET" for a GET constant; a name the enum
            // lacks throws IllegalArgumentException.
            return Enum.valueOf((Class<Enum>) type, String.valueOf(value));
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            Class<?> itemType = Object.class;
            // The item type comes from the field's generic type, so List<String> gives String
            // items. A wildcard or a type variable leaves the items as raw JSON values.
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(readValue(array.get(i), itemType, itemType));
            }
            return list;
        }
        // Any other class paired with a JSON object is read as a nested object; every other value
        // is stored as it is.
        if (value instanceof JSONObject) {
            return fromJSONObject((JSONObject) value, type);
        }
        return value;
    }

    private JSONObject toJSONObject(Object value) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : fieldsOf(value.getClass())) {
            Object fieldValue = field.get(value);
            // Null fields are left out of the JSON rather than written as null.
            if (fieldValue != null) {
                json.put(field.getName(), writeValue(fieldValue));
            }
        }
        return json;
    }

    private Object writeValue(Object value) throws JSONException, IllegalAccessException {
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
                || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // Enums are written by constant name, matching how readValue reads them.
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                // Null items are kept as JSON null, so the positions in the array stay the same.
                array.put(item == null ? JSONObject.NULL : writeValue(item));
            }
            return array;
        }
        // Only arrays of reference types are turned into a JSONArray here.
        if (value.getClass().isArray() && value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(item == null ? JSONObject.NULL : writeValue(item));
            }
            return array;
        }
        // Any other value is written as a nested object made of its own JsonProperty fields.
        return toJSONObject(value);
    }
}
