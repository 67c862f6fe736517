package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): the map type native code fills for JS.
 */
public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    public WritableNativeMap() {
    }

    @Override
    public void putNull(String key) {
        mValues.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        // Any array or map is stored without checking its class, whereas React Native asserts it
        // is a native one.
        mValues.put(key, wrap(value));
    }

    @Override
    public void putMap(String key, WritableMap value) {
        mValues.put(key, wrap(value));
    }

    @Override
    public void merge(ReadableMap source) {
        // Any ReadableMap is copied key by key here, whereas React Native's merge asserts the
        // source is a native map.
        ReadableMapKeySetIterator it = source.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (source.getType(key)) {
                case Null:
                    putNull(key);
                    break;
                case Boolean:
                    putBoolean(key, source.getBoolean(key));
                    break;
                case Number:
                    putDouble(key, source.getDouble(key));
                    break;
                case String:
                    putString(key, source.getString(key));
                    break;
                case Map:
                    mValues.put(key, wrap(source.getMap(key)));
                    break;
                case Array:
                    mValues.put(key, wrap(source.getArray(key)));
                    break;
                default:
                    break;
            }
        }
    }
}
