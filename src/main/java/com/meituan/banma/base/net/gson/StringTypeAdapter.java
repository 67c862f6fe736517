/*
 * Gson adapter that always reads a JSON value into a non-null String and writes a String as a JSON
 * string value.
 */
package com.meituan.banma.base.net.gson;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader reader) throws IOException {
        return readString(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        // The cast means this adapter only accepts String values.
        writeString(writer, (String) value);
    }

    /**
     * JSON null gives "", and a boolean gives "true" or "false". An array or object gives its
     * compact JSON text, so {"a":1} becomes the string {"a":1}.
     */
    public String readString(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        if (peek == JsonToken.NULL) {
            reader.nextNull();
            return "";
        } else if (peek == JsonToken.BOOLEAN) {
            return Boolean.toString(reader.nextBoolean());
        } else if (peek == JsonToken.BEGIN_ARRAY || peek == JsonToken.BEGIN_OBJECT) {
            JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
            return element == null ? "" : element.toString();
        }
        // Numbers also arrive here and come back as their text, e.g. 12.5 gives "12.5".
        String json = reader.nextString();
        // The literal words null, NULL and nil are treated like a JSON null.
        if (json.equals("null") || json.equals("NULL") || json.equals("nil")) {
            return "";
        }
        return json;
    }

    public void writeString(JsonWriter out, String value) throws IOException {
        out.value(value);
    }
}
