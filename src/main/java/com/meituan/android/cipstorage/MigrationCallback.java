package com.meituan.android.cipstorage;

/**
 * Called by {@link CIPStorageCenter#instance(android.content.Context, String, int, int, MigrationCallback)}
 * when the recorded data version differs from the requested one.
 */
public interface MigrationCallback {

    void onUpgrade(CIPStorageCenter center, int oldVersion, int newVersion);

    void onDowngrade(CIPStorageCenter center, int oldVersion, int newVersion);
}
