package com.meituan.msi.api.storage;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * Answer of getStorageInfo: the keys stored and the size they take, in KB.
 */
@MsiSupport
public class StorageInfoResponse {
    public List<String> keys;
    public long currentSize;
}
