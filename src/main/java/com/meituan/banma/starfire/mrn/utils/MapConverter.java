/*
 * Converts key-value objects in the same two directions as ArrayConverter: Gson JsonObject into a
 * WritableMap, and ReadableMap into an org.json JSONObject. Nested objects recurse here and nested
 * arrays go to ArrayConverter, so the two classes call each other to copy a whole tree. Keys are
 * copied unchanged. Numbers are written as ints when whole and within int range, and as doubles
 * otherwise.
 */
package com.meituan.banma.starfire.mrn.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class MapConverter {

    public static WritableMap toWritableMap(JsonObject jsonObject) {
        WritableMap writableMap = Arguments.createMap();
        Set<String> keys = jsonObject.keySet();
        // Each key of the source appears once, so each put writes a distinct entry and none is
        // overwritten.
        for (String key : keys) {
            JsonElement value = jsonObject.get(key);
            if (value.isJsonPrimitive()) {
                JsonPrimitive p = (JsonPrimitive) value;
                if (p.isBoolean()) {
                    writableMap.putBoolean(key, p.getAsBoolean());
                    continue;
                }
                if (p.isNumber()) {
                    final double d = p.getAsDouble();
                    // Same whole-number test as in ArrayConverter: 7.0 becomes putInt 7, while
                    // 1e12 clamps on the cast, fails the comparison and is stored with putDouble.
                    if (d == (int)d) {
                        writableMap.putInt(key, (int)d);
                    } else {
                        writableMap.putDouble(key, d);
                    }
                    continue;
                }
                if (p.isString()) {
                    writableMap.putString(key, p.getAsString());
                    continue;
                }
                // A primitive that is not boolean, number or string adds no entry, so that key is
                // absent from the result.
                continue;
            } else if (value.isJsonNull()) {
                writableMap.putNull(key);
            } else if (value.isJsonObject()) {
                WritableMap map = toWritableMap((JsonObject) value);
                writableMap.putMap(key, map);
            } else if (value.isJsonArray()) {
                WritableArray array = ArrayConverter.toWritableArray((JsonArray) value);
                writableMap.putArray(key, array);
            }

        }
        return writableMap;
    }

    /**
     * Converts a ReadableMap to JSONObject.
     *
     * @param readableMap ReadableMap which is to be converted
     * @return JSONObject converted to JSONObject
     * @throws JSONException JSONException
     */
    public static JSONObject toJSONObject(ReadableMap readableMap) throws JSONException {
        JSONObject object = new JSONObject();
        // Key order in the result follows this iterator; JSONObject itself keeps no ordering
        // guarantee.
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    // org.json removes a key that is put with a null value, so Null entries are
                    // stored as JSONObject.NULL to keep the key in the resulting object.
                    object.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    object.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // getInt truncates, so 12.0 is stored as int 12 while 12.25 keeps its fraction
                    // as a double.
                    if (readableMap.getDouble(key) == (double) readableMap.getInt(key)) {
                        object.put(key, readableMap.getInt(key));
                    } else {
                        object.put(key, readableMap.getDouble(key));
                    }
                    break;
                case String:
                    object.put(key, readableMap.getString(key));
                    break;
                case Map:
                    object.put(key, toJSONObject(readableMap.getMap(key)));
                    break;
                case Array:
                    // The nested array is converted in full before being put, and a JSONException
                    // raised inside it propagates out of this method.
                    object.put(key, ArrayConverter.toJSONArray(readableMap.getArray(key)));
                    break;
            }
        }

        return object;
    }
}
