/*
 * Holds one value that is already known, answering type questions by instanceof and reads by
 * casting; nothing is borrowed from a collection, so recycle has nothing to release.
 */
package com.meituan.msc.jse.bridge;

/**
 * A Dynamic over one plain value: null, Boolean, Number, String, ReadableArray or ReadableMap.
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
        // A value of another type throws ClassCastException; a null value makes the unboxing throw
        // NullPointerException, so check isNull first.
        return (Boolean) mObject;
    }

    @Override
    public double asDouble() {
        return ((Number) mObject).doubleValue();
    }

    @Override
    public int asInt() {
        // Truncates toward zero through Number.intValue, so a Double 2.9 reads as 2 and -2.9 as
        // -2.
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

    @Override
    public ReadableType getType() {
        if (mObject == null) {
            return ReadableType.Null;
        } else if (mObject instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (mObject instanceof Number) {
            return ReadableType.Number;
        } else if (mObject instanceof String) {
            return ReadableType.String;
        } else if (mObject instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (mObject instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Unknown value type: " + mObject.getClass());
    }

    @Override
    public void recycle() {
    }
}
