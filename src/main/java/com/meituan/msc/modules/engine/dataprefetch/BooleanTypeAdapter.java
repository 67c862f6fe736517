/*
 * Gson adapter that accepts only a JSON boolean token. read returns the Boolean, or throws
 * IllegalStateException for any other token, including null, strings and numbers. write emits the
 * Boolean as it is. DataPrefetchRequester registers it for primitive boolean fields.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Object> {
    @Override
    public Object read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeValue(out, (Boolean) value);
    }
    public void writeValue(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    public Boolean readValue(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BOOLEAN:
                return in.nextBoolean();
            default:
                throw new IllegalStateException(
                        "Expected BOOLEAN, but was " + in.peek());
        }
    }
}
