/*
 * Converts Short values to and from JSON, either through Gson streaming or from a parsed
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

public final class ShortTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new ShortTypeAdapter();

  @Override
  public <T> void write(T value, JsonWriter out) throws IOException {
    out.value((Short) value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T read(Type type, JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    // The value is read as an int and then cast, so a number outside the short range wraps around:
    // 70000 becomes 4464, which is 70000 minus 65536.
    return (T) Short.valueOf((short) in.nextInt());
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T readElement(Type type, JsonElement json) throws IOException, AdapterException {
    if (json.isJsonNull()) {
      return null;
    }
    return (T) Short.valueOf(json.getAsShort());
  }

}
