/*
 * Converts arrays between formats in two directions: Gson JsonArray into a React Native
 * WritableArray, and ReadableArray into an org.json JSONArray. Nested objects go to MapConverter
 * and nested arrays recurse here, so the two classes together walk a whole tree of any depth. In
 * both directions a number whose value is whole and fits in int is written as an int, and any
 * other number is written as a double.
 */
package com.meituan.banma.starfire.mrn.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONException;

public class ArrayConverter {
    public static WritableArray toWritableArray(JsonArray jsonArray) {
        WritableArray writableArray = Arguments.createArray();
        int size = jsonArray.size();
        for (int i = 0; i < size; ++i) {
            JsonElement value = jsonArray.get(i);
            if (value.isJsonPrimitive()) {
                JsonPrimitive p = (JsonPrimitive)value;
                if (p.isBoolean()) {
                    writableArray.pushBoolean(p.getAsBoolean());
                    continue;
                }
                if (p.isNumber()) {
                    final double d = p.getAsDouble();
                    // Casting to int and comparing detects whole values: 3.0 becomes pushInt(3)
                    // and 2.5 stays a double; 3e10 clamps to 2147483647 on the cast, so the
                    // comparison fails and it stays a double.
                    if (d == (int)d) {
                        writableArray.pushInt((int)d);
                    } else {
                        writableArray.pushDouble(d);
                    }
                    continue;
                }
                if (p.isString()) {
                    writableArray.pushString(p.getAsString());
                    continue;
                }
                // A primitive that passes none of the three tests pushes nothing, so later
                // elements move down one index in the output.
                continue;
            } else if (value.isJsonNull()) {
                writableArray.pushNull();
            } else if (value.isJsonObject()) {
                WritableMap writableMap = MapConverter.toWritableMap((JsonObject) value);
                writableArray.pushMap(writableMap);
            } else if (value.isJsonArray()) {
                WritableArray array = toWritableArray((JsonArray) value);
                writableArray.pushArray(array);
            }
        }
        return writableArray;
    }

    /**
     * Converts a ReadableArray to a JSONArray.
     *
     * @param readableArray ReadableArray which is to be converted
     * @return JSONArray converted JSONArray
     * @throws JSONException exception during conversion
     */
    public static JSONArray toJSONArray(ReadableArray readableArray) throws JSONException {
        JSONArray array = new JSONArray();

        // Indexes are copied one to one, so element i of the input lands at index i of the result.
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    array.put(i, null);
                    break;
                case Boolean:
                    array.put(i, readableArray.getBoolean(i));
                    break;
                case Number:
                    // getInt truncates the stored number, so the two reads differ only for
                    // fractional values: 4.0 is written as int 4 and 4.5 as double 4.5.
                    if (readableArray.getDouble(i) == (double) readableArray.getInt(i)) {
                        array.put(i, readableArray.getInt(i));
                    } else {
                        array.put(i, readableArray.getDouble(i));
                    }
                    break;
                case String:
                    array.put(i, readableArray.getString(i));
                    break;
                case Map:
                    array.put(i, MapConverter.toJSONObject(readableArray.getMap(i)));
                    break;
                case Array:
                    // Recursion builds each nested array before it is put, so the result has the
                    // same nesting depth as the input.
                    array.put(i, toJSONArray(readableArray.getArray(i)));
                    break;
            }
        }

        return array;
    }
}
