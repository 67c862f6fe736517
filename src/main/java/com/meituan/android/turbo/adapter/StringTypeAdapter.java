/*
 * Converts String values to and from JSON, either through Gson streaming or from a parsed
 * JsonElement, and maps JSON null to a Java null; INSTANCE is the shared adapter.
 */
package com.meituan.android.turbo.adapter;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class StringTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new StringTypeAdapter();

  @Override
  public <T> void write(T value, JsonWriter out) throws IOException {
    out.value((String) value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T read(Type type, JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    // nextString also accepts a bare number token and returns its text, so 12 becomes "12"; other
    // token kinds throw IllegalStateException.
    return (T) in.nextString();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T readElement(Type type, JsonElement json) throws IOException {
    if (json.isJsonNull()) {
      return null;
    }
    // For a primitive element this gives its text, so a number or a boolean comes back as a string
    // such as "true".
    return (T) json.getAsString();
  }

}
