/*
 * Binds a map and a key so one entry can be read later as the type the caller asks for, each read
 * going through map(). The key is not looked up until a read, so a missing key fails only then,
 * inside the map's getter.
 */
package com.meituan.msc.jse.bridge;

/**
 * A Dynamic that reads the value under one key of a ReadableMap when it is asked for.
 */
public class DynamicFromMap implements Dynamic {
    private ReadableMap mMap;
    private String mName;

    private DynamicFromMap(ReadableMap map, String name) {
        mMap = map;
        mName = name;
    }

    public static DynamicFromMap create(ReadableMap map, String name) {
        return new DynamicFromMap(map, name);
    }

    private ReadableMap map() {
        // Either field being null means recycle ran, since recycle clears both together.
        if (mMap == null || mName == null) {
            throw new IllegalStateException("This dynamic value has been recycled");
        }
        return mMap;
    }

    @Override
    public boolean isNull() {
        return map().isNull(mName);
    }

    @Override
    public boolean asBoolean() {
        return map().getBoolean(mName);
    }

    @Override
    public double asDouble() {
        return map().getDouble(mName);
    }

    @Override
    public int asInt() {
        return map().getInt(mName);
    }

    @Override
    public String asString() {
        return map().getString(mName);
    }

    @Override
    public ReadableArray asArray() {
        return map().getArray(mName);
    }

    @Override
    public ReadableMap asMap() {
        return map().getMap(mName);
    }

    @Override
    public ReadableType getType() {
        return map().getType(mName);
    }

    @Override
    public void recycle() {
        mMap = null;
        mName = null;
    }
}
