package com.meituan.android.mrn.utils.collection;

/**
 * Turns the keys or values of a {@link PersistentMap} into stored strings and back.
 */
public interface Serializer<T> {
    Serializer<String> STRING = new Serializer<String>() {
        @Override
        public String serialize(String value) {
            return value;
        }

        @Override
        public String deserialize(String value) {
            return value;
        }
    };

    Serializer<String> DEFAULT = STRING;

    String serialize(T value);

    T deserialize(String value);
}
