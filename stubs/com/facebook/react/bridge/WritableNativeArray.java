package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): the array type native code fills for JS.
 */
public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    public WritableNativeArray() {
    }

    @Override
    public void pushNull() {
        mValues.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mValues.add(value);
    }

    @Override
    public void pushInt(int value) {
        mValues.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        // Any WritableArray is taken here without checking its class, whereas React Native's
        // pushArray and pushMap assert the value is a native one.
        mValues.add(ReadableNativeMap.wrap(array));
    }

    @Override
    public void pushMap(WritableMap map) {
        mValues.add(ReadableNativeMap.wrap(map));
    }

    void pushValue(Object value) {
        mValues.add(ReadableNativeMap.wrap(value));
    }
}
