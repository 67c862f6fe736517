/*
 * Converts Integer values to and from JSON, either through Gson streaming or from a parsed
 * JsonElement, and returns null for a JSON null; INSTANCE is the shared adapter.
 */
package com.meituan.android.turbo.adapter;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class IntegerTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new IntegerTypeAdapter();

  @Override
  public <T> void write(T value, JsonWriter out) throws IOException {
    out.value((Integer) value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T read(Type type, JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    // nextInt throws NumberFormatException when the number can't be held exactly in an int, such
    // as 1.5.
    return (T) Integer.valueOf(in.nextInt());
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T readElement(Type type, JsonElement json) throws IOException {
    if (json.isJsonNull()) {
      return null;
    }
    return (T) Integer.valueOf(json.getAsInt());
  }

}
