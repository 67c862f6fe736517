/*
 * Converts Long values to and from JSON, either through Gson streaming or from a parsed
 * JsonElement, and maps JSON null to a Java null; INSTANCE is the shared adapter.
 */
package com.meituan.android.turbo.adapter;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exception.AdapterException;

import java.io.IOException;
import java.lang.reflect.Type;

public final class LongTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new LongTypeAdapter();

  @Override
  public <T> void write(T value, JsonWriter out) throws IOException {
    out.value((Long) value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T read(Type type, JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    // nextLong also accepts a quoted number such as "42", but throws NumberFormatException for a
    // value with a fraction, such as 4.2.
    return (T) Long.valueOf(in.nextLong());
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T readElement(Type type, JsonElement json) throws IOException, AdapterException {
    if (json.isJsonNull()) {
      return null;
    }
    return (T) Long.valueOf(json.getAsLong());
  }

}
