/*
 * Picks a JSON adapter for a declared type and uses it to turn JSON text into objects and back.
 * getAdapter takes the type's raw class and checks it in order against boxed and primitive
 * numbers, String, Gson JSON elements, maps and Android sparse arrays. Any other class goes to a
 * shared Gson-backed adapter. fromJson and toJson wrap a reader or writer around a string and turn
 * any IOException or runtime failure into AdapterException.
 */
package com.meituan.android.turbo;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.adapter.FloatTypeAdapter;
import com.meituan.android.turbo.adapter.IntegerTypeAdapter;
import com.meituan.android.turbo.adapter.JsonElementTypeAdapter;
import com.meituan.android.turbo.adapter.JsonTypeAdapter;
import com.meituan.android.turbo.adapter.LongTypeAdapter;
import com.meituan.android.turbo.adapter.MapTypeAdapter;
import com.meituan.android.turbo.adapter.ShortTypeAdapter;
import com.meituan.android.turbo.adapter.SparseArrayTypeAdapter;
import com.meituan.android.turbo.adapter.SparseBooleanArrayTypeAdapter;
import com.meituan.android.turbo.adapter.SparseIntArrayTypeAdapter;
import com.meituan.android.turbo.adapter.SparseLongArrayTypeAdapter;
import com.meituan.android.turbo.adapter.StringTypeAdapter;

import com.meituan.android.turbo.exception.AdapterException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * The adapter for a declared type: the turbo adapters for the kinds they cover, Gson for the
 * rest.
 */
public final class AdapterRegistry {

    /**
     * A single Gson instance shared by every fallback read and write.
     */
    private static final Gson GSON = new Gson();

    private static final JsonTypeAdapter GSON_ADAPTER = new JsonTypeAdapter() {
        @Override
        public <T> void write(T value, JsonWriter out) throws IOException {
            // A null value writes JSON null, since there is no runtime class to serialize with.
            if (value == null) {
                out.nullValue();
                return;
            }
            // Serializes with the value's runtime class rather than a declared type, so subclass
            // fields are included.
            GSON.toJson(value, value.getClass(), out);
        }

        @Override
        public <T> T read(Type type, JsonReader in) throws IOException {
            return GSON.fromJson(in, type);
        }

        @Override
        public <T> T readElement(Type type, JsonElement json) throws IOException {
            return GSON.fromJson(json, type);
        }
    };

    private AdapterRegistry() {
    }

    /**
     * Reads a value of the declared type from JSON text; unreadable text gives AdapterException.
     */
    public static Object fromJson(Type type, String json) throws AdapterException {
        // A null string fails at once with a message, rather than as an exception from the reader.
        if (json == null) {
            throw new AdapterException("json == null");
        }
        try {
            return getAdapter(type).read(type, new JsonReader(new StringReader(json)));
        } catch (IOException | RuntimeException e) {
            throw new AdapterException(e);
        }
    }

    /**
     * Writes a value as JSON text with the adapter of its runtime class.
     */
    public static String toJson(Object value) throws AdapterException {
        StringWriter writer = new StringWriter();
        try {
            JsonWriter out = new JsonWriter(writer);
            // A null value looks up Object's adapter. No branch matches Object, so the Gson
            // adapter is used and writes null.
            getAdapter(value == null ? Object.class : value.getClass()).write(value, out);
            out.flush();
        } catch (IOException | RuntimeException e) {
            throw new AdapterException(e);
        }
        return writer.toString();
    }

    public static JsonTypeAdapter getAdapter(Type type) {
        Class<?> cls = TypeUtils.getRawType(type);
        if (cls == Integer.class || cls == int.class) {
            return IntegerTypeAdapter.INSTANCE;
        }
        if (cls == Long.class || cls == long.class) {
            return LongTypeAdapter.INSTANCE;
        }
        if (cls == Short.class || cls == short.class) {
            return ShortTypeAdapter.INSTANCE;
        }
        if (cls == Float.class || cls == float.class) {
            return FloatTypeAdapter.INSTANCE;
        }
        if (cls == String.class) {
            return StringTypeAdapter.INSTANCE;
        }
        // These are subtype checks, so JsonObject or HashMap match. The sparse array checks below
        // need the exact class.
        if (JsonElement.class.isAssignableFrom(cls)) {
            return JsonElementTypeAdapter.INSTANCE;
        }
        if (Map.class.isAssignableFrom(cls)) {
            return MapTypeAdapter.INSTANCE;
        }
        if (cls == SparseArray.class) {
            return SparseArrayTypeAdapter.INSTANCE;
        }
        if (cls == SparseBooleanArray.class) {
            return SparseBooleanArrayTypeAdapter.INSTANCE;
        }
        if (cls == SparseIntArray.class) {
            return SparseIntArrayTypeAdapter.INSTANCE;
        }
        if (cls == SparseLongArray.class) {
            return SparseLongArrayTypeAdapter.INSTANCE;
        }
        // Booleans, doubles, bytes, lists, arrays and all other classes fall through to Gson here.
        return GSON_ADAPTER;
    }
}
