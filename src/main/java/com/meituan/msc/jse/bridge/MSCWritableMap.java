/*
 * Writes each value under its key into the JSONObject the read side also uses, through put, which
 * turns JSONException into IllegalArgumentException. toJson decides how a value is stored and is
 * shared with MSCWritableArray; merge copies every top-level key of another map in, overwriting
 * keys already present.
 */
package com.meituan.msc.jse.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A WritableMap that writes into its JSONObject, which getRealData hands on. As with
 * MSCReadableMap, the read side converts the JSONObject on its first read.
 */
public class MSCWritableMap extends MSCReadableMap implements WritableMap {

    public MSCWritableMap() {
        super();
    }

    public MSCWritableMap(JSONObject object) {
        super(object);
    }

    /**
     * null becomes JSONObject.NULL; MSC wrappers hand over their backing JSON from getRealData,
     * while other ReadableMap and ReadableArray implementations are rebuilt as new JSON from
     * toHashMap or toArrayList; anything else, such as a String, is stored unchanged.
     */
    static Object toJson(@Nullable Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof MSCReadableMap) {
            return ((MSCReadableMap) value).getRealData();
        }
        if (value instanceof MSCReadableArray) {
            return ((MSCReadableArray) value).getRealData();
        }
        if (value instanceof ReadableMap) {
            return new JSONObject(((ReadableMap) value).toHashMap());
        }
        if (value instanceof ReadableArray) {
            return new org.json.JSONArray(((ReadableArray) value).toArrayList());
        }
        return value;
    }

    private void put(String key, Object value) {
        try {
            // JSONObject.put throws for a NaN or infinite double, so putDouble("x", Double.NaN)
            // ends as an IllegalArgumentException naming key x.
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not put value with key: " + key, e);
        }
    }

    @Override
    public void putNull(@NonNull String key) {
        put(key, JSONObject.NULL);
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putDouble(@NonNull String key, double value) {
        put(key, value);
    }

    @Override
    public void putInt(@NonNull String key, int value) {
        put(key, value);
    }

    @Override
    public void putString(@NonNull String key, @Nullable String value) {
        put(key, toJson(value));
    }

    @Override
    public void putArray(@NonNull String key, @Nullable ReadableArray value) {
        put(key, toJson(value));
    }

    @Override
    public void putMap(@NonNull String key, @Nullable ReadableMap value) {
        put(key, toJson(value));
    }

    @Override
    public void merge(@NonNull ReadableMap source) {
        // For an MSC source the raw JSON values are copied over, so nested objects end up shared
        // with the source rather than duplicated.
        if (source instanceof MSCReadableMap) {
            JSONObject from = ((MSCReadableMap) source).getRealData();
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                put(key, from.opt(key));
            }
            return;
        }
        // Any other source is flattened to a HashMap and rebuilt as a JSONObject, which turns
        // nested maps and lists into JSON objects and arrays.
        JSONObject from = new JSONObject(source.toHashMap());
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, from.opt(key));
        }
    }
}
