package com.meituan.android.cipstorage;

/**
 * Status values of a storage center, read and written with the kind of status they are (such as
 * "status"). Each value is kept under its plain key, so a ChangeListener registered on the center
 * is told that key.
 */
public class StatusStorage {
    private final CIPStorageCenter center;

    private StatusStorage(CIPStorageCenter center) {
        this.center = center;
    }

    public static StatusStorage of(CIPStorageCenter center) {
        if (center == null) {
            throw new IllegalArgumentException("center == null");
        }
        return new StatusStorage(center);
    }

    public boolean putString(String key, String value, String kind) {
        return center.setString(key, value);
    }

    public String getString(String key, String defaultValue, String kind) {
        return center.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue, String kind) {
        return center.getInteger(key, defaultValue);
    }
}
