/*
 * Gives typed, index-based reads over a JSONArray by converting the whole array once into two
 * parallel caches, values and their ReadableTypes, under double-checked locking. Every getter goes
 * through getLocalArray, so the first read of any kind pays for the conversion and later reads are
 * plain lookups. Numbers are stored as Double and nested JSON is wrapped, which is why getInt
 * truncates and getMap returns an MSCReadableMap.
 */
package com.meituan.msc.jse.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.jse.common.annotations.DoNotStrip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read view over a JSONArray, the array counterpart of MSCReadableMap. Values are converted once,
 * on first access; later edits to the JSONArray are not seen after that.
 */
@DoNotStrip
public class MSCReadableArray implements ReadableArray {
    /**
     * Protected so MSCWritableArray can append to the same JSONArray.
     */
    protected JSONArray array;

    private volatile @Nullable Object[] mLocalArray;
    private volatile @Nullable ReadableType[] mLocalTypeArray;

    public MSCReadableArray() {
        array = new JSONArray();
    }

    /**
     * The given JSONArray is kept, not copied; null is refused with a RuntimeException.
     */
    public MSCReadableArray(JSONArray array) {
        if (array != null) {
            this.array = array;
        } else {
            throw new RuntimeException("array should not be null");
        }
    }

    private @NonNull
    Object[] getLocalArray() {
        if (mLocalArray != null) {
            return mLocalArray;
        }
        synchronized (this) {
            if (mLocalArray == null) {
                int length = array.length();
                Object[] values = new Object[length];
                ReadableType[] types = new ReadableType[length];
                for (int i = 0; i < length; i++) {
                    Object value = array.opt(i);
                    // A missing slot and JSONObject.NULL both count as Null; opt returns the
                    // latter as an object, hence the isNull check.
                    if (value == null || array.isNull(i)) {
                        values[i] = null;
                        types[i] = ReadableType.Null;
                    } else if (value instanceof String) {
                        values[i] = value;
                        types[i] = ReadableType.String;
                    } else if (value instanceof Boolean) {
                        values[i] = value;
                        types[i] = ReadableType.Boolean;
                    } else if (value instanceof Number) {
                        // Every Number becomes a Double, e.g. JSON 3 is cached as 3.0, so reads
                        // with Double.class work for ints and longs alike.
                        values[i] = ((Number) value).doubleValue();
                        types[i] = ReadableType.Number;
                    } else if (value instanceof JSONObject) {
                        // Nested containers wrap the same nested JSON rather than a copy and
                        // convert their own contents on their own first read.
                        values[i] = new MSCReadableMap((JSONObject) value);
                        types[i] = ReadableType.Map;
                    } else if (value instanceof JSONArray) {
                        values[i] = new MSCReadableArray((JSONArray) value);
                        types[i] = ReadableType.Array;
                    } else {
                        throw new IllegalArgumentException("Could not convert object at index: " + i + ".");
                    }
                }
                // Types are published before values, so a thread that sees mLocalArray non-null
                // through the volatile read also sees mLocalTypeArray, which getLocalTypeArray
                // depends on.
                mLocalTypeArray = types;
                mLocalArray = values;
            }
            return mLocalArray;
        }
    }

    private @NonNull
    ReadableType[] getLocalTypeArray() {
        getLocalArray();
        return mLocalTypeArray;
    }

    @Override
    public int size() {
        return getLocalArray().length;
    }

    @Override
    public boolean isNull(int index) {
        return getLocalArray()[index] == null;
    }

    private <T> T getValue(int index, Class<T> type) {
        // A Null slot returns null, which the primitive getters then unbox into a
        // NullPointerException; a wrong type throws UnexpectedNativeTypeException, e.g. getString
        // on a number reports Double to String.
        Object value = getLocalArray()[index];
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value at " + index + " cannot be cast from " + value.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        return (T) value;
    }

    @Override
    public boolean getBoolean(int index) {
        return getValue(index, Boolean.class);
    }

    @Override
    public double getDouble(int index) {
        return getValue(index, Double.class);
    }

    @Override
    public int getInt(int index) {
        // Truncates the cached double: 2.7 reads as 2.
        return getValue(index, Double.class).intValue();
    }

    @Override
    public @Nullable
    String getString(int index) {
        return getValue(index, String.class);
    }

    @Override
    public @Nullable
    MSCReadableArray getArray(int index) {
        return getValue(index, MSCReadableArray.class);
    }

    @Override
    public @Nullable
    MSCReadableMap getMap(int index) {
        return getValue(index, MSCReadableMap.class);
    }

    @Override
    public @NonNull
    Dynamic getDynamic(int index) {
        // Nothing is read here; the returned Dynamic reads this array at the index each time it is
        // asked.
        return DynamicFromArray.create(this, index);
    }

    @Override
    public @NonNull
    ReadableType getType(int index) {
        return getLocalTypeArray()[index];
    }

    @Override
    public @NonNull
    ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            // Maps and arrays become HashMap and ArrayList recursively; other values come from the
            // cache, so numbers appear as Double and Null as null.
            switch (getType(i)) {
                case Map:
                    list.add(getMap(i).toHashMap());
                    break;
                case Array:
                    list.add(getArray(i).toArrayList());
                    break;
                default:
                    list.add(getLocalArray()[i]);
                    break;
            }
        }
        return list;
    }

    public JSONArray getRealData() {
        return array;
    }

    @Override
    public int hashCode() {
        // Hash and equality compare the serialized JSON text, so the same content with nested keys
        // serialized in another order compares unequal, and each call serializes the whole array
        // again.
        return array.toString().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MSCReadableArray)) {
            return false;
        }
        return array.toString().equals(((MSCReadableArray) o).array.toString());
    }

    @Override
    public String toString() {
        return array == null ? "" : array.toString();
    }
}
