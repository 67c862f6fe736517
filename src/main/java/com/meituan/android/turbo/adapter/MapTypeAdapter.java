/*
 * Serializes a Map as a JSON object and rebuilds one from a streamed object or from a parsed
 * JsonObject. On write, each value's adapter comes from that value's runtime class through
 * AdapterRegistry. On read, the key and value adapters come from the two type arguments of the
 * declared map type, and createMap supplies the concrete Map that gets filled. Keys always travel
 * as JSON property names.
 */
package com.meituan.android.turbo.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.AdapterRegistry;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.exception.AdapterException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapTypeAdapter extends JsonTypeAdapter {

  public static final JsonTypeAdapter INSTANCE = new MapTypeAdapter();

  @SuppressWarnings("unchecked")
  @Override
  public <T> void write(T value, JsonWriter out) throws IOException, AdapterException {
    if (value == null) {
      out.nullValue();
      return;
    }
    Map<Object, Object> map = (Map<Object, Object>) value;
    out.beginObject();
    for (Map.Entry<Object, Object> entry : map.entrySet()) {
      // String.valueOf turns each key into a property name, so key 7 becomes "7" and a null key
      // becomes "null".
      out.name(String.valueOf(entry.getKey()));
      if (entry.getValue() == null) {
        out.nullValue();
      } else {
        // The adapter is chosen from the value's own class, not from a declared type, so each
        // value in a map of mixed types uses its own adapter.
        JsonTypeAdapter adapter = AdapterRegistry.getAdapter(entry.getValue().getClass());
        adapter.write(entry.getValue(), out);
      }
    }
    out.endObject();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T read(Type type, JsonReader in) throws IOException, AdapterException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    Class<?> cls = TypeUtils.getRawType(type);
    // The type must carry two type arguments: index 0 is the key type and index 1 the value type.
    Type[] types = TypeUtils.getActualTypeArguments(type);
    JsonTypeAdapter keyAdapter = AdapterRegistry.getAdapter(types[0]);
    JsonTypeAdapter valueAdapter = AdapterRegistry.getAdapter(types[1]);
    Map<Object, Object> map = createMap(cls);
    in.beginObject();
    while (in.hasNext()) {
      // Makes the pending property name readable as a value, so the key adapter can parse it with
      // its normal read; for example, the name "7" read by the Integer adapter gives 7.
      JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
      // If a key appears twice, the later entry overwrites the earlier one.
      map.put(keyAdapter.read(types[0], in), valueAdapter.read(types[1], in));
    }
    in.endObject();
    return (T) map;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T readElement(Type type, JsonElement json) throws IOException, AdapterException {
    if (json.isJsonNull()) {
      return null;
    }
    Class<?> cls = TypeUtils.getRawType(type);
    Type[] types = TypeUtils.getActualTypeArguments(type);
    JsonTypeAdapter keyAdapter = AdapterRegistry.getAdapter(types[0]);
    JsonTypeAdapter valueAdapter = AdapterRegistry.getAdapter(types[1]);
    Map<Object, Object> map = createMap(cls);
    // An element that is neither null nor an object produces an empty map rather than an error.
    if (json.isJsonObject()) {
      JsonObject jsonObject = json.getAsJsonObject();
      for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
        // Wraps the string key as a JSON string primitive so the key adapter's readElement can
        // convert it, for example "7" to Integer 7.
        JsonElement key = new Gson().toJsonTree(entry.getKey());
        map.put(
            keyAdapter.readElement(types[0], key), valueAdapter.readElement(types[1], entry.getValue()));
      }
    }
    return (T) map;
  }

  @SuppressWarnings("unchecked")
  private Map<Object, Object> createMap(Class<?> cls) throws AdapterException {
    // Map and HashMap get a HashMap, and LinkedHashMap keeps insertion order. Any other interface
    // is rejected, and other classes need an accessible no-argument constructor; a reflection
    // failure is wrapped in AdapterException.
    if (cls == Map.class || cls == HashMap.class) {
      return new HashMap<>();
    }
    if (cls == LinkedHashMap.class) {
      return new LinkedHashMap<>();
    }
    if (cls.isInterface()) {
      throw new AdapterException("Can't create instance for: " + cls.getSimpleName());
    }
    try {
      return (Map<Object, Object>) cls.newInstance();
    } catch (Exception e) {
      throw new AdapterException(e);
    }
  }

}
