/*
 * Appends each pushed value straight into the JSONArray the read side also uses, passing strings,
 * arrays and maps through MSCWritableMap.toJson. Because the read side caches on its first read,
 * values meant to be read back through this object must be pushed before any read.
 */
package com.meituan.msc.jse.bridge;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WritableArray that appends to its JSONArray, which getRealData hands on. As with
 * MSCReadableArray, the read side converts the JSONArray on its first read.
 */
public class MSCWritableArray extends MSCReadableArray implements WritableArray {

    public MSCWritableArray() {
        super();
    }

    public MSCWritableArray(JSONArray array) {
        super(array);
    }

    @Override
    public void pushNull() {
        // JSONObject.NULL rather than null keeps the slot, and the read side reports it as Null.
        array.put(JSONObject.NULL);
    }

    @Override
    public void pushBoolean(boolean value) {
        array.put(value);
    }

    @Override
    public void pushDouble(double value) {
        // The JSON library rejects NaN and infinite doubles with JSONException, rethrown here
        // unchecked with the value in the message.
        try {
            array.put(value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not push " + value, e);
        }
    }

    @Override
    public void pushInt(int value) {
        array.put(value);
    }

    @Override
    public void pushString(@Nullable String value) {
        array.put(MSCWritableMap.toJson(value));
    }

    @Override
    public void pushArray(@Nullable ReadableArray value) {
        array.put(MSCWritableMap.toJson(value));
    }

    @Override
    public void pushMap(@Nullable ReadableMap value) {
        array.put(MSCWritableMap.toJson(value));
    }
}
