package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * React Native stand-in (outside code): the map type the bridge hands to native modules. React
 * Native keeps it in C++; here the values live in a Java map (numbers as Double, nested maps and
 * arrays as native maps and arrays), as the JS bridge delivers them.
 */
public class ReadableNativeMap implements ReadableMap {
    protected final LinkedHashMap<String, Object> mValues = new LinkedHashMap<>();

    protected ReadableNativeMap() {
    }

    static Object wrap(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof ReadableNativeMap || value instanceof ReadableNativeArray) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof ReadableMap) {
            WritableNativeMap map = new WritableNativeMap();
            map.merge((ReadableMap) value);
            return map;
        }
        if (value instanceof ReadableArray) {
            return Arguments.fromList(((ReadableArray) value).toArrayList());
        }
        if (value instanceof Map) {
            return Arguments.makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof Iterable || value.getClass().isArray()) {
            return Arguments.makeNativeArray(value);
        }
        if (value instanceof Character) {
            return value.toString();
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Unknown value type " + value.getClass());
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    private Object checked(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        Object value = mValues.get(name);
        if (value == null) {
            throw new UnexpectedNativeTypeException("Value for " + name + " is null");
        }
        return value;
    }

    private <T> T checked(String name, Class<T> type) {
        Object value = checked(name);
        if (!type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value for " + name + " cannot be cast from "
                    + value.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mValues.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return checked(name, Boolean.class);
    }

    @Override
    public double getDouble(String name) {
        return checked(name, Double.class);
    }

    @Override
    public int getInt(String name) {
        return checked(name, Double.class).intValue();
    }

    @Override
    public String getString(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        Object value = mValues.get(name);
        if (value != null && !(value instanceof String)) {
            throw new UnexpectedNativeTypeException("Value for " + name + " is not a String");
        }
        return (String) value;
    }

    @Override
    public ReadableNativeArray getArray(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        Object value = mValues.get(name);
        return value == null ? null : checked(name, ReadableNativeArray.class);
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        Object value = mValues.get(name);
        return value == null ? null : checked(name, ReadableNativeMap.class);
    }

    @Override
    public Dynamic getDynamic(String name) {
        // A missing key gives a Dynamic that reads as null in this stub; React Native's map-backed
        // Dynamic looks the key up when it is read and throws NoSuchKeyException for a missing
        // one.
        return new DynamicFromObject(mValues.get(name));
    }

    @Override
    public ReadableType getType(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return typeOf(mValues.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new ArrayList<>(mValues.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return new LinkedHashMap<>(mValues).entrySet().iterator();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            result.put(entry.getKey(), toJava(entry.getValue()));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadableNativeMap && ((ReadableNativeMap) o).mValues.equals(mValues);
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
