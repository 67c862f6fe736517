package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): a Dynamic over one plain value.
 */
public class DynamicFromObject implements Dynamic {
    private final Object mObject;

    public DynamicFromObject(Object obj) {
        mObject = obj;
    }

    @Override
    public boolean isNull() {
        return mObject == null;
    }

    @Override
    public boolean asBoolean() {
        return (Boolean) mObject;
    }

    @Override
    public double asDouble() {
        return ((Number) mObject).doubleValue();
    }

    @Override
    public int asInt() {
        return ((Number) mObject).intValue();
    }

    @Override
    public String asString() {
        return (String) mObject;
    }

    @Override
    public ReadableArray asArray() {
        return (ReadableArray) mObject;
    }

    @Override
    public ReadableMap asMap() {
        return (ReadableMap) mObject;
    }

    /**
     * An unknown value type throws here; React Native's DynamicFromObject logs it and returns
     * null.
     */
    @Override
    public ReadableType getType() {
        return ReadableNativeMap.typeOf(mObject);
    }

    @Override
    public void recycle() {
    }
}
