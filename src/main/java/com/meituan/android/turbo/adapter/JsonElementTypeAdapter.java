/*
 * Writes Gson JsonElement trees out unchanged. On read, it parses the next value into a tree and
 * narrows it to the exact element class the caller asked for. read hands its tree to readElement,
 * so both read paths share the narrowing and the null handling.
 */
package com.meituan.android.turbo.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exception.AdapterException;

import java.io.IOException;
import java.lang.reflect.Type;

public class JsonElementTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new JsonElementTypeAdapter();

  @Override
  public <T> void write(T value, JsonWriter out) throws IOException, AdapterException {
    TypeAdapters.JSON_ELEMENT.write(out, (JsonElement) value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T read(Type type, JsonReader in) throws IOException, AdapterException {
    // Reads the whole next value, nested objects and arrays included, so the reader ends up just
    // past it.
    JsonElement json = TypeAdapters.JSON_ELEMENT.read(in);
    return readElement(type, json);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T readElement(Type type, JsonElement json) throws IOException, AdapterException {
    if (json.isJsonNull()) {
      return null;
    }
    // The requested Type is compared by identity, so narrowing happens only for exactly
    // JsonObject, JsonArray or JsonPrimitive; any other type, JsonElement included, gets the tree
    // as parsed. A mismatch, such as asking for JsonObject when the input is [1], throws from
    // getAsJsonObject.
    if (JsonObject.class == type) {
      return (T) json.getAsJsonObject();
    }
    if (JsonArray.class == type) {
      return (T) json.getAsJsonArray();
    }
    if (JsonPrimitive.class == type) {
      return (T) json.getAsJsonPrimitive();
    }
    return (T) json;
  }

}
