/*
 * Gives Gson a placeholder adapter for Bundle and its subclasses: reading skips the JSON value and
 * yields an empty Bundle, and writing emits null. JsonUtil and GsonUtil register it as a factory.
 */
package com.meituan.banma.base.common.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

//对Bundle类型进行空序列化和反序列化操作，以便Gson能忽略所有Bundle类型的字段
public class DummyBundleTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<?> rawType = type.getRawType();
        if (Bundle.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
                @Override
                public void write(JsonWriter writer, Bundle bundle) throws IOException {
                    writeBundle(writer, bundle);
                }

                @Override
                public Bundle read(JsonReader reader) throws IOException {
                    return readBundle(reader);
                }

                public Bundle readBundle(JsonReader in) throws IOException {
                    // skipValue consumes the whole value, nested objects included, so the reader
                    // is left at the next field.
                    in.skipValue();
                    return new Bundle();
                }

                public void writeBundle(JsonWriter out, Bundle value) throws IOException {
                    out.nullValue();
                }
            };
        }
        // Null tells Gson this factory does not handle the type, so Gson goes on to its other
        // factories.
        return null;
    }
}
