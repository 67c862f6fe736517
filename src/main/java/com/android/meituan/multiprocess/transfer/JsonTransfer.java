/*
 * Carries a JSONObject as its string form and parses it back on read.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转换类
 *
 */
public class JsonTransfer implements TypeTransfer {
    @Override
    public boolean matches(Object in) {
        if (in instanceof JSONObject) {
            return true;
        }
        return false;
    }

    @Override
    public void write(Object in, Parcel dest) {
        dest.writeString(in.toString());
    }

    @Override
    public Object read(Parcel source) {
        try {
            return new JSONObject(source.readString());
        } catch (JSONException e) {
            // Text that fails to parse reads as null instead of throwing.
            return null;
        }
    }
}
