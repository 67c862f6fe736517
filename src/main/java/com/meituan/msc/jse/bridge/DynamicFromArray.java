/*
 * Binds an array and an index so one element can be read later in whatever type the caller asks
 * for, each read going through array(), which fails once recycle has dropped the array. The index
 * is not checked here, so an out-of-range index only fails when a value is read, inside the
 * array's own getter.
 */
package com.meituan.msc.jse.bridge;

/**
 * A Dynamic that reads the value at one index of a ReadableArray when it is asked for.
 */
public class DynamicFromArray implements Dynamic {
    private ReadableArray mArray;
    private int mIndex = -1;

    private DynamicFromArray(ReadableArray array, int index) {
        mArray = array;
        mIndex = index;
    }

    public static DynamicFromArray create(ReadableArray array, int index) {
        return new DynamicFromArray(array, index);
    }

    private ReadableArray array() {
        if (mArray == null) {
            throw new IllegalStateException("This dynamic value has been recycled");
        }
        return mArray;
    }

    @Override
    public boolean isNull() {
        return array().isNull(mIndex);
    }

    @Override
    public boolean asBoolean() {
        // Reads are handed to the array's typed getter, so a type mismatch surfaces as whatever
        // that getter throws.
        return array().getBoolean(mIndex);
    }

    @Override
    public double asDouble() {
        return array().getDouble(mIndex);
    }

    @Override
    public int asInt() {
        return array().getInt(mIndex);
    }

    @Override
    public String asString() {
        return array().getString(mIndex);
    }

    @Override
    public ReadableArray asArray() {
        return array().getArray(mIndex);
    }

    @Override
    public ReadableMap asMap() {
        return array().getMap(mIndex);
    }

    @Override
    public ReadableType getType() {
        return array().getType(mIndex);
    }

    /**
     * After this, every accessor throws IllegalStateException, so a Dynamic must not be used past
     * the point its owner recycles it.
     */
    @Override
    public void recycle() {
        mArray = null;
        mIndex = -1;
    }
}
