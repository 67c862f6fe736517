/*
 * Converts Float values to and from JSON, either by streaming through Gson's JsonReader and
 * JsonWriter or from an already parsed JsonElement. A JSON null becomes a Java null on both read
 * paths, and INSTANCE is the one shared adapter.
 */
package com.meituan.android.turbo.adapter;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exception.AdapterException;

import java.io.IOException;
import java.lang.reflect.Type;

public final class FloatTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new FloatTypeAdapter();

  @Override
  public <T> void write(T value, JsonWriter out) throws IOException {
    out.value((Float) value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T read(Type type, JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    // The number is read as a double and narrowed to float, so digits beyond float precision are
    // dropped; nextDouble also accepts a quoted number such as "1.5".
    return (T) Float.valueOf((float) in.nextDouble());
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T readElement(Type type, JsonElement json) throws IOException, AdapterException {
    if (json.isJsonNull()) {
      return null;
    }
    return (T) Float.valueOf(json.getAsFloat());
  }

}
