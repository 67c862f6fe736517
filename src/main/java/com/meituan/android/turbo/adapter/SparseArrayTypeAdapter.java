/*
 * Writes an Android SparseArray as a JSON object with three members: mSize, mKeys holding the int
 * keys in index order, and mValues holding the values in the same order. It reads that shape back
 * from a stream or from a JsonObject. Values are written with the adapter for each value's runtime
 * class, but read with the adapter for the declared element type, the first type argument. Both
 * read paths pair keys with values by position.
 */
package com.meituan.android.turbo.adapter;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.AdapterRegistry;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.exception.AdapterException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused", "unchecked" })
public class SparseArrayTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new SparseArrayTypeAdapter();

  @Override
  public <T> void write(T value, JsonWriter out) throws IOException, AdapterException {
    SparseArray<Object> array = (SparseArray<Object>) value;
    if (array == null) {
      out.nullValue();
      return;
    }
    int size = array.size();
    out.beginObject();
    // read accepts the three members in any order, since it collects them first and builds the
    // array only after the object ends.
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
      Object o = array.valueAt(i);
      if (o == null) {
        out.nullValue();
      } else {
        JsonTypeAdapter adapter = AdapterRegistry.getAdapter(o.getClass());
        adapter.write(o, out);
      }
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
    List<Object> values = new ArrayList<>();
    // If mSize is missing, size stays 0 and the result is an empty SparseArray, whatever the two
    // arrays hold.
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
        // The value type is looked up only when mValues is reached, so a first type argument is
        // needed only when values are present.
        Type valueType = TypeUtils.getActualTypeArguments(type)[0];
        JsonTypeAdapter valueAdapter = AdapterRegistry.getAdapter(valueType);
        in.beginArray();
        while (in.hasNext()) {
          values.add(valueAdapter.read(valueType, in));
        }
        in.endArray();
      } else {
        // Unknown members are skipped, so extra fields don't break parsing.
        in.skipValue();
      }
    }
    in.endObject();
    SparseArray<Object> array = new SparseArray<>(size);
    // Only the first mSize pairs are used, and any extra entries are ignored. mKeys and mValues
    // must each hold at least mSize entries, or get throws IndexOutOfBoundsException. For example,
    // mSize 2, mKeys [3,9] and mValues [a,b] give 3→a and 9→b.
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
    Type valueType = TypeUtils.getActualTypeArguments(type)[0];
    JsonTypeAdapter valueAdapter = AdapterRegistry.getAdapter(valueType);
    JsonObject jsonObject = json.getAsJsonObject();
    // All three members must be present: JsonObject.get returns null for a missing one, and the
    // call on it then throws NullPointerException.
    int size = jsonObject.get("mSize").getAsInt();
    JsonArray jsonArrayKeys = jsonObject.get("mKeys").getAsJsonArray();
    JsonArray jsonArrayVals = jsonObject.get("mValues").getAsJsonArray();
    List<Integer> keys = new ArrayList<>();
    List<Object> values = new ArrayList<>();
    for (int i = 0; i < jsonArrayKeys.size(); i++) {
      keys.add(jsonArrayKeys.get(i).getAsInt());
    }
    for (int i = 0; i < jsonArrayVals.size(); i++) {
      values.add(valueAdapter.readElement(valueType, jsonArrayVals.get(i)));
    }
    SparseArray<Object> array = new SparseArray<>(size);
    // The loop is bounded by mSize, not by the array lengths, so the same at-least-mSize rule as
    // in read applies here.
    for (int i = 0; i < size; i++) {
      array.put(keys.get(i), values.get(i));
    }
    return (T) array;
  }
}
