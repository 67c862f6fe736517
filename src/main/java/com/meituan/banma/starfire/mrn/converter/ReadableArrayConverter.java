/*
 * Converts a React Native ReadableArray into an org.json JSONArray, writing each element at the
 * same index. Nested arrays recurse here, and nested maps go to ReadableMapConverter, which calls
 * back here for arrays inside maps, so a mixed tree converts in one call.
 */
package com.meituan.banma.starfire.mrn.converter;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * ReadableArray转换为JSONArray
 */
public class ReadableArrayConverter {
    public static JSONArray toJsonArray(ReadableArray readableArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType type = readableArray.getType(i);
            switch (type) {
                case Null:
                    jsonArray.put(i, null);
                    break;
                case Boolean:
                    jsonArray.put(i, readableArray.getBoolean(i));
                    break;
                case Number:
                    // Can't differentiate between ints and doubles.
                    if (readableArray.getDouble(i) == readableArray.getInt(i)) {
                        jsonArray.put(i, readableArray.getInt(i));
                    } else {
                        jsonArray.put(i, readableArray.getDouble(i));
                    }
                    break;
                case String:
                    jsonArray.put(i, readableArray.getString(i));
                    break;
                case Map:
                    jsonArray.put(i, ReadableMapConverter.toJsonObject(readableArray.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(i, toJsonArray(readableArray.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }
}
