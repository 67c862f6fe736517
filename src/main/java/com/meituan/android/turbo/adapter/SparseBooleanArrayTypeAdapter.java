/*
 * Writes an Android SparseBooleanArray as a JSON object with mSize, mKeys and mValues members, the
 * keys and their booleans listed in matching index order. Both read paths collect the two arrays
 * and then pair them by position to rebuild the array. Unlike the generic sparse adapter, no
 * registry lookup is involved, because both keys and values are primitives.
 */
package com.meituan.android.turbo.adapter;

import android.util.SparseBooleanArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exception.AdapterException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused", "unchecked" })
public class SparseBooleanArrayTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new SparseBooleanArrayTypeAdapter();

  @Override
  public <T> void write(T value, JsonWriter out) throws IOException, AdapterException {
    SparseBooleanArray array = (SparseBooleanArray) value;
    if (array == null) {
      out.nullValue();
      return;
    }
    int size = array.size();
    out.beginObject();
    out.name("mSize");
    out.value(size);
    out.name("mKeys");
    out.beginArray();
    for (int i = 0; i < size; i++) {
      out.value(array.keyAt(i));
    }
    out.endArray();
    out.name("mValues");
    out.beginArray();
    for (int i = 0; i < size; i++) {
      // Each value is written as a JSON true or false, in the same position as its key in mKeys.
      out.value(array.valueAt(i));
    }
    out.endArray();
    out.endObject();
  }

  @Override
  public <T> T read(Type type, JsonReader in) throws IOException, AdapterException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    List<Integer> keys = new ArrayList<>();
    List<Boolean> values = new ArrayList<>();
    // Stays 0 when mSize is absent, and then nothing is put into the result.
    int size = 0;
    in.beginObject();
    while (in.hasNext()) {
      String name = in.nextName();
      if ("mSize".equals(name)) {
        size = in.nextInt();
      } else if ("mKeys".equals(name)) {
        in.beginArray();
        while (in.hasNext()) {
          keys.add(in.nextInt());
        }
        in.endArray();
      } else if ("mValues".equals(name)) {
        in.beginArray();
        while (in.hasNext()) {
          // nextBoolean accepts only a boolean token; a string such as "true" throws
          // IllegalStateException.
          values.add(in.nextBoolean());
        }
        in.endArray();
      } else {
        // Members other than the three known ones are skipped.
        in.skipValue();
      }
    }
    in.endObject();
    SparseBooleanArray array = new SparseBooleanArray(size);
    // The i-th key pairs with the i-th value for i below mSize. Both lists need at least that many
    // entries, or get throws IndexOutOfBoundsException; for example, mSize 1 with mKeys [5] and
    // mValues [true] gives 5→true.
    for (int i = 0; i < size; i++) {
      array.put(keys.get(i), values.get(i));
    }
    return (T) array;
  }

  @Override
  public <T> T readElement(Type type, JsonElement json) throws IOException, AdapterException {
    if (json.isJsonNull()) {
      return null;
    }
    JsonObject jsonObjects = json.getAsJsonObject();
    // A missing member makes get return null, so the call after it throws NullPointerException;
    // all three members are required here, unlike in read.
    int size = jsonObjects.get("mSize").getAsInt();
    JsonArray jsonArrayKeys = jsonObjects.get("mKeys").getAsJsonArray();
    JsonArray jsonArrayVals = jsonObjects.get("mValues").getAsJsonArray();
    List<Integer> keys = new ArrayList<>();
    List<Boolean> values = new ArrayList<>();
    for (int i = 0; i < jsonArrayKeys.size(); i++) {
      keys.add(jsonArrayKeys.get(i).getAsInt());
    }
    for (int i = 0; i < jsonArrayVals.size(); i++) {
      values.add(jsonArrayVals.get(i).getAsBoolean());
    }
    SparseBooleanArray array = new SparseBooleanArray(size);
    for (int i = 0; i < size; i++) {
      array.put(keys.get(i), values.get(i));
    }
    return (T) array;
  }

}
