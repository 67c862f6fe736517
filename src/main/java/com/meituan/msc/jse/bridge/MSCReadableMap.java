/*
 * Exposes a JSONObject through the ReadableMap interface by converting it, on first access, into a
 * cached map of key to value plus a parallel map of key to ReadableType. Numbers become Double,
 * nested objects and arrays are wrapped as MSCReadableMap and MSCReadableArray, and JSON null
 * becomes a Java null typed Null. Lookups, iteration, equality and size all read through
 * getLocalMap, which builds the cache once under the instance lock, while toString and getRealData
 * read the JSONObject directly. toHashMap unwraps the nested wrappers into plain Java collections.
 */
package com.meituan.msc.jse.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.meituan.msc.jse.common.annotations.DoNotStrip;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@DoNotStrip
public class MSCReadableMap implements ReadableMap {
    /**
     * Source of the cache, read once on first access, so changes to this JSONObject after that are
     * not seen by lookups but still show in toString and getRealData.
     */
    protected JSONObject object;

    /**
     * Converted values, null until the first lookup builds it; volatile so the unlocked check in
     * getLocalMap sees a fully filled map.
     */
    private volatile @Nullable HashMap<String, Object> mLocalMap;
    /**
     * Assigned just before mLocalMap, so once mLocalMap is non-null this map is set too.
     */
    private volatile @Nullable HashMap<String, ReadableType> mLocalTypeMap;


    public MSCReadableMap() {
        object = new JSONObject();
    }

    /**
     * A null argument raises RuntimeException, so the cache build never dereferences a null object
     * from this constructor.
     */
    public MSCReadableMap(JSONObject object) {
        if (object != null) {
            this.object = object;
        } else {
            throw new RuntimeException("object should not be null");
        }
    }

    // Lazily converts the backing JSONObject into values and their types on first access.
    private @NonNull
    HashMap<String, Object> getLocalMap() {
        if (mLocalMap != null) {
            return mLocalMap;
        }
        synchronized (this) {
            if (mLocalMap == null) {
                // Fills local maps that shadow the fields, so other threads never see a half-built
                // cache; the fields are published only after the loop ends.
                HashMap<String, Object> mLocalMap = new HashMap();
                HashMap<String, ReadableType> mLocalTypeMap = new HashMap();
                Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = object.opt(key);
                    // For a JSON null, opt returns the JSONObject.NULL sentinel, which isNull
                    // catches; both cases are stored as a Java null.
                    if (value == null || object.isNull(key)) {
                        mLocalMap.put(key, null);
                        mLocalTypeMap.put(key, ReadableType.Null);
                    } else {
                        if (value instanceof String) {
                            mLocalMap.put(key, value);
                            mLocalTypeMap.put(key, ReadableType.String);
                        } else if (value instanceof Boolean) {
                            mLocalMap.put(key, value);
                            mLocalTypeMap.put(key, ReadableType.Boolean);
                        } else if (value instanceof Number) {
                            // Every numeric kind is widened, e.g. an Integer 3 is stored as 3.0,
                            // which is why getInt reads a Double.
                            mLocalMap.put(key, ((Number) value).doubleValue());
                            mLocalTypeMap.put(key, ReadableType.Number);
                        } else if (value instanceof JSONObject) {
                            mLocalMap.put(key, new MSCReadableMap((JSONObject) value));
                            mLocalTypeMap.put(key, ReadableType.Map);
                        } else if (value instanceof JSONArray) {
                            mLocalMap.put(key, new MSCReadableArray((JSONArray) value));
                            mLocalTypeMap.put(key, ReadableType.Array);
                        } else {
                            // Any other value class aborts the whole build with the fields still
                            // null, so the next access retries and throws again.
                            throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
                        }
                    }
                }
                this.mLocalTypeMap = mLocalTypeMap;
                this.mLocalMap = mLocalMap;
            }
            return mLocalMap;
        }
    }

    private @NonNull
    HashMap<String, ReadableType> getLocalTypeMap() {
        if (mLocalTypeMap != null) {
            return mLocalTypeMap;
        }
        synchronized (this) {
            // Building through getLocalMap sets mLocalTypeMap as a side effect, so it is non-null
            // when returned below.
            getLocalMap();
        }
        return mLocalTypeMap;
    }

    public boolean hasKey(@NonNull String name) {
        return getLocalMap().containsKey(name);
    }

    /**
     * A missing key throws NoSuchKeyException rather than counting as null.
     */
    public boolean isNull(@NonNull String name) {
        if (getLocalMap().containsKey(name)) {
            return getLocalMap().get(name) == null;
        }
        throw new NoSuchKeyException(name);
    }

    private @NonNull
    Object getValue(@NonNull String name) {
        // A key present with a JSON null also raises NoSuchKeyException, so getBoolean, getDouble
        // and getInt fail on null values.
        if (hasKey(name) && !isNull(name)) {
            return Assertions.assertNotNull(getLocalMap().get(name));
        }
        throw new NoSuchKeyException(name);
    }

    private <T> T getValue(String name, Class<T> type) {
        Object value = getValue(name);
        checkInstance(name, value, type);
        return (T) value;
    }

    private @Nullable
    Object getNullableValue(String name) {
        // Unlike getValue, a null value is returned as null; only a missing key throws.
        if (hasKey(name)) {
            return getLocalMap().get(name);
        }
        throw new NoSuchKeyException(name);
    }

    private @Nullable
    <T> T getNullableValue(String name, Class<T> type) {
        Object value = getNullableValue(name);
        checkInstance(name, value, type);
        return (T) value;
    }

    private void checkInstance(String name, Object value, Class type) {
        // A null value passes any type check, which is what lets the nullable getters return null.
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value for " + name + " cannot be cast from " + value.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
    }

    public boolean getBoolean(@NonNull String name) {
        return getValue(name, Boolean.class);
    }

    public double getDouble(@NonNull String name) {
        return getValue(name, Double.class);
    }

    public int getInt(@NonNull String name) {
        // Truncates toward zero: a stored 2.9 gives 2 and -2.9 gives -2.
        return getValue(name, Double.class).intValue();
    }

    public @Nullable
    String getString(@NonNull String name) {
        // A number or boolean under this key throws UnexpectedNativeTypeException instead of being
        // turned into text.
        return getNullableValue(name, String.class);
    }

    @Override
    public @Nullable
    MSCReadableArray getArray(@NonNull String name) {
        return getNullableValue(name, MSCReadableArray.class);
    }

    @Override
    public @Nullable
    MSCReadableMap getMap(@NonNull String name) {
        return getNullableValue(name, MSCReadableMap.class);
    }

    public @NonNull
    ReadableType getType(@NonNull String name) {
        if (getLocalTypeMap().containsKey(name)) {
            return Assertions.assertNotNull(getLocalTypeMap().get(name));
        }
        throw new NoSuchKeyException(name);
    }

    public @NonNull
    Dynamic getDynamic(@NonNull String name) {
        return DynamicFromMap.create(this, name);
    }

    public @NonNull
    Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return getLocalMap().entrySet().iterator();
    }


    public @NonNull
    ReadableMapKeySetIterator keySetIterator() {
        return new MSCReadableMapKeySetIterator(this);
    }


    private static class MSCReadableMapKeySetIterator implements ReadableMapKeySetIterator {
        private final Iterator<String> mIterator;

        public MSCReadableMapKeySetIterator(MSCReadableMap readableMap) {
            // Builds the cache if needed and walks its keys in HashMap order, not the order of the
            // JSON source.
            mIterator = readableMap.getLocalMap().keySet().iterator();
        }

        public boolean hasNextKey() {
            return mIterator.hasNext();
        }


        public String nextKey() {
            return mIterator.next();
        }
    }

    @Override
    public int hashCode() {
        return getLocalMap().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MSCReadableMap)) {
            return false;
        }
        MSCReadableMap map = (MSCReadableMap) o;
        // Compares converted caches, so a source Integer 1 equals a Double 1.0, since both are
        // stored as 1.0.
        return getLocalMap().equals(map.getLocalMap());
    }

    public @NonNull
    HashMap<String, Object> toHashMap() {
        // Works on a copy so the cache keeps its wrappers; putting over existing keys does not
        // change the map's structure, so iterating keySet while doing so is allowed.
        HashMap<String, Object> map = new HashMap(getLocalMap());
        Set<String> keys = map.keySet();
        for (String key : keys) {
            switch (getType(key)) {
                case Boolean:
                case Number:
                case String:
                case Null:
                    break;
                case Map:
                    map.put(key, Assertions.assertNotNull(getMap(key)).toHashMap());
                    break;
                case Array:
                    map.put(key, Assertions.assertNotNull(getArray(key)).toArrayList());
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }
        }
        return map;
    }

    public String removeString(@NonNull String key) {
        // Removes the key from the cache only: hasKey and size stop seeing it, while getRealData
        // and toString still include it.
        return (String) getLocalMap().remove(key);
    }

    public JSONObject getRealData() {
        return object;
    }

    @Override
    public String toString() {
        return object == null ? "" : object.toString();
    }

    public int size() {
        return getLocalMap().size();
    }
}
