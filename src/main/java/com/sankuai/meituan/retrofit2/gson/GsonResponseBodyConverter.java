/*
 * Decodes a response body into T with one Gson type adapter, reading the stream as UTF-8 and
 * closing the body whether decoding succeeds or fails.
 */
package com.sankuai.meituan.retrofit2.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The charset is fixed at UTF-8; the body's declared content type is not consulted.
        JsonReader jsonReader = gson.newJsonReader(new InputStreamReader(value.source(), UTF_8));
        try {
            T result = adapter.read(jsonReader);
            // Rejects trailing data after the first value, e.g. '{}{}' or '1 2', which the adapter
            // alone would accept.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
