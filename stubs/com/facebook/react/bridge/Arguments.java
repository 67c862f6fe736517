/*
 * Maps and arrays here keep their values in plain Java fields, such as mValues, rather than in
 * native memory as React Native's WritableNativeMap and WritableNativeArray do.
 */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/**
 * React Native stand-in (outside code): builds bridge maps and arrays from Java values and
 * Bundles and back.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap map = new WritableNativeMap();
        if (objects != null) {
            for (Map.Entry<String, Object> entry : objects.entrySet()) {
                map.mValues.put(entry.getKey(), ReadableNativeMap.wrap(entry.getValue()));
            }
        }
        return map;
    }

    public static WritableNativeMap makeNativeMap(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.mValues.put(key, ReadableNativeMap.wrap(fromBundleValue(bundle.get(key))));
            }
        }
        return map;
    }

    public static WritableNativeArray makeNativeArray(List objects) {
        return makeNativeArray((Object) objects);
    }

    public static WritableNativeArray makeNativeArray(Object objects) {
        WritableNativeArray array = new WritableNativeArray();
        if (objects == null) {
            return array;
        }
        if (objects instanceof Iterable) {
            for (Object value : (Iterable) objects) {
                array.pushValue(value);
            }
        } else if (objects.getClass().isArray()) {
            int length = Array.getLength(objects);
            for (int i = 0; i < length; i++) {
                array.pushValue(Array.get(objects, i));
            }
        } else {
            throw new IllegalArgumentException("Expected an array or list, got " + objects.getClass());
        }
        return array;
    }

    public static WritableArray fromList(List list) {
        return makeNativeArray(list);
    }

    private static Object fromBundleValue(Object value) {
        if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        return value;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        return makeNativeMap(bundle);
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, readableMap.getArray(key).toArrayList());
                    break;
                default:
                    break;
            }
        }
        return bundle;
    }
}
