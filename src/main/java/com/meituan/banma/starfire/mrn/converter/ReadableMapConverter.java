/*
 * Converts a ReadableMap into an org.json JSONObject by walking its keys and copying each value by
 * its ReadableType. Nested maps recurse here and nested arrays go to ReadableArrayConverter, so a
 * tree of maps and arrays converts in one call.
 */
package com.meituan.banma.starfire.mrn.converter;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReadableMap转换为JSONObject
 */
public class ReadableMapConverter {
    /**
     * A JSONException from any put, such as for a NaN or infinite double, propagates to the caller
     * and no partial object is returned.
     */
    public static JSONObject toJsonObject(ReadableMap readableMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch (type) {
                case Null:
                    // JSONObject.put with null removes the key, so null-valued entries are stored
                    // as JSONObject.NULL to keep the key in the result.
                    jsonObject.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    jsonObject.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // Can't differentiate between ints and doubles
                    if (readableMap.getDouble(key) == readableMap.getInt(key)) {
                        jsonObject.put(key, readableMap.getInt(key));
                    } else {
                        jsonObject.put(key, readableMap.getDouble(key));
                    }
                    break;
                case String:
                    jsonObject.put(key, readableMap.getString(key));
                    break;
                case Map:
                    jsonObject.put(key, toJsonObject(readableMap.getMap(key)));
                    break;
                case Array:
                    jsonObject.put(key, ReadableArrayConverter.toJsonArray(readableMap.getArray(key)));
                    break;
            }
        }
        return jsonObject;
    }
}
