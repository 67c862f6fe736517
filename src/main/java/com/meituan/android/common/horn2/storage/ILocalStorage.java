/*
 * Declares the local store behind the config client: per-type config beans it loads, stores and
 * clears, the debug and mock switches, a per-type last-request time, and binary files it fetches
 * or downloads.
 */
package com.meituan.android.common.horn2.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Set;

/**
 * The config client's local cache: config beans per type, debug and mock switches, request
 * times and downloaded binary files.
 */
public interface ILocalStorage {

    void initContext(@NonNull Context context);

    void initStorage();

    Set<String> localConfigs();

    Set<String> debugTypes();

    void setDebug(@NonNull String debugType, boolean isDebug);

    boolean isMock();

    void setMock(boolean isMock);

    StorageBean loadConfig(@NonNull String type, int flag);

    void storeConfig(@NonNull StorageBean finalConfig);

    void clearConfig(@NonNull String type);

    void storeDebugContent(@NonNull String type, String debugContent);

    boolean isLaunchException();

    long lastRequestMs(@NonNull String type);

    void setLastRequestMs(@NonNull String type, long ms);

    /**
     * May return null, so callers must check the file before use; the download flag selects
     * between the two cases the name gives.
     */
    @Nullable
    File fetchOrDownloadBlob(@NonNull String hornResult, @NonNull String type, boolean download);
}
