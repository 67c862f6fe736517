package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * React Native stand-in (outside code): the array type the bridge hands to native modules, kept
 * in a Java list (numbers as Double) instead of C++.
 */
public class ReadableNativeArray implements ReadableArray {
    protected final ArrayList<Object> mValues = new ArrayList<>();

    /**
     * Real React Native fills this array from C++ data handed to its constructor, but this
     * constructor takes nothing and leaves mValues empty, so only a subclass that adds to mValues
     * gives it contents.
     */
    protected ReadableNativeArray() {
    }

    private <T> T checked(int index, Class<T> type) {
        Object value = mValues.get(index);
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value at " + index + " cannot be cast from "
                    + value.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }

    private Object nonNull(int index, Class<?> type) {
        Object value = checked(index, type);
        if (value == null) {
            throw new UnexpectedNativeTypeException("Value at " + index + " is null");
        }
        return value;
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean isNull(int index) {
        return mValues.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) nonNull(index, Boolean.class);
    }

    @Override
    public double getDouble(int index) {
        return (Double) nonNull(index, Double.class);
    }

    @Override
    public int getInt(int index) {
        return ((Double) nonNull(index, Double.class)).intValue();
    }

    @Override
    public String getString(int index) {
        return checked(index, String.class);
    }

    @Override
    public ReadableNativeArray getArray(int index) {
        return checked(index, ReadableNativeArray.class);
    }

    @Override
    public ReadableNativeMap getMap(int index) {
        return checked(index, ReadableNativeMap.class);
    }

    @Override
    public Dynamic getDynamic(int index) {
        return new DynamicFromObject(mValues.get(index));
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableNativeMap.typeOf(mValues.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mValues) {
            result.add(ReadableNativeMap.toJava(value));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadableNativeArray && ((ReadableNativeArray) o).mValues.equals(mValues);
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
